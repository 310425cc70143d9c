/*
 * Guards CRM customer transfer operations with checks that throw BusinessException carrying a
 * PARAM_ERROR response. The exception is the private-pool capacity check, which returns an error
 * message string or null. Four of the customer checks accept an optional preloaded customer list
 * and load it through a DAO by customer ID only when it is null. They then return that list, so a
 * caller can chain several checks over a single load. Manager data comes from ManagerDao, and the
 * target's business units come from ManagerService. Each looping check stops at the first
 * offending customer or manager, so the message names only that one.
 */
package com.ixtavan.shizi.service.impl;

import com.alibaba.fastjson.JSON;
import com.ixtavan.shizi.dao.CrmCustomerDao;
import com.ixtavan.shizi.dao.CrmOceanCustomerDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.enums.crm.BusinessUnit;
import com.ixtavan.shizi.enums.crm.CustomerStatus;
import com.ixtavan.shizi.enums.crm.OceanType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.crm.Customer;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.service.CrmVerifyService;
import com.ixtavan.shizi.service.ManagerService;

import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CrmVerifyServiceImpl implements CrmVerifyService {
    @Autowired
    ManagerDao managerDao;

    @Autowired
    ManagerService managerService;

    @Autowired
    CrmCustomerDao crmCustomerDao;

    @Autowired
    CrmOceanCustomerDao crmOceanCustomerDao;

    /**
     * Selectors for the type argument of verifyManagerType; they only decide which error message a
     * disallowed manager produces, one about the target manager or one about the logged-in
     * manager.
     */
    public static final Integer TARGET_MANAGER_TYPE_VERIFY = 1;
    public static final Integer LOGIN_MANAGER_TYPE_VERIFY = 2;
    /**
     * Private-pool caps used by verifyPrivateLimit: 100 for M2 managers and 50 for M0 and M1;
     * other manager types have no cap checked.
     */
    private static int M2_PRI_CUSOMER_LIMIT = 100;
    private static int M0_M1_PRI_CUSOMER_LIMIT = 50;

    private static final Logger log = LoggerFactory.getLogger(CrmVerifyServiceImpl.class);

    /**
     * 验证客户海域与输入的海域类型是否匹配
     * @param customerIds
     * @param oceanCustomers
     * @param oceanType 输入海域类型
     * @throws BusinessException
     */
    @Override
    public List<Customer> verifyOceanType(List<Long> customerIds, List<Customer> oceanCustomers, OceanType oceanType) throws BusinessException {
        // Loads from the ocean DAO only when the caller passed no list; a passed empty list skips
        // the check and is returned unchanged.
        if (null==oceanCustomers) {
            oceanCustomers = crmOceanCustomerDao.getOceanType(customerIds);
        }
        log.info("oceanCustomers = {}", JSON.toJSON(oceanCustomers));
        for (Customer cus : oceanCustomers) {
            // Any single mismatch rejects the whole batch, and the message names the expected
            // ocean type rather than the customer's own.
            if (cus.getOceanType() != oceanType.getValue()) {
                log.info("输入客户与海域类型不匹配 : {}", cus.getOceanType());
                throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, String.format("输入客户与海域类型{%s}不匹配", oceanType.getDescription())));
            }
        }
        return oceanCustomers;
    }

    /**
     * 验证客户状态是否在给定状态列表中
     * @param customerIds
     * @param customers
     * @param statusList
     * @throws BusinessException
     */
    @Override
    public List<Customer> verifyCustomerStatus(List<Long> customerIds, List<Customer> customers, List<CustomerStatus> statusList) throws BusinessException {
        // Same fallback as verifyOceanType, but the statuses come from the customer DAO.
        if (null == customers) {
            customers = crmCustomerDao.getCustomerStatuses(customerIds);
        }
        log.info("customers = {}", JSON.toJSON(customers));
        for (Customer cus : customers) {
            boolean flag = false;
            // A customer passes when its status equals any entry; with an empty statusList no
            // customer can pass, so any non-empty customer list is rejected.
            for (CustomerStatus customerStatus : statusList) {
                if (customerStatus.getValue() == cus.getStatus()) {
                    flag = true;
                }
            }
            if (false == flag) {
                throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, String.format("输入客户状态{%s}与客户状态不匹配"
                        , CustomerStatus.from(cus.getStatus()).getDescription())));
            }
        }
        return customers;
    }

    @Override
    public List<Customer> withoutCustomerStatus(List<Long> customerIds, List<Customer> customers, List<CustomerStatus> statusList) throws BusinessException {
        // Inverse of verifyCustomerStatus: the listed statuses are forbidden, so an empty
        // statusList lets every customer through.
        if (null == customers) {
            customers = crmCustomerDao.getCustomerStatuses(customerIds);
        }
        log.info("customers = {}", JSON.toJSON(customers));
        for (Customer cus : customers) {
            for (CustomerStatus customerStatus : statusList) {
                // The first customer holding a forbidden status ends the check, and the message
                // names that customer and its status.
                if (customerStatus.getValue() == cus.getStatus()) {
                    throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, String.format("您操作的用户{%s}的状态为{%s},不能使用该功能",
                            cus.getName(), CustomerStatus.from(cus.getStatus()).getDescription())));
                }
            }
        }
        return customers;
    }

    /**
     * 验证需要转入的客户是否有转入目标的事业部
     * @param customerIds
     * @param customers
     * @param targetMid
     * @throws BusinessException
     */
    @Override
    public List<Customer> verifyCustomerBizUnit(List<Long> customerIds, List<Customer> customers, Integer targetMid) throws BusinessException {
        // Business units are read through the ocean-customer DAO when no list is given.
        if (null == customers) {
            customers = crmOceanCustomerDao.getBizUnit(customerIds);
        }
        log.info("customers = {}", JSON.toJSON(customers));
        // 需转入人的事业部列表
        List<BusinessUnit> targetBizUnitList = managerService.getBusinessUnitByMid(targetMid);
        // Checked before the customer loop, so a target manager without business units is rejected
        // even when the customer list is empty.
        if (CollectionUtils.isEmpty(targetBizUnitList)){
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "目标师资不属于任何事业部"));
        }
        // 遍历传入的客户列表
        for (Customer customer : customers) {
            boolean flag = false;
            // 遍历事业部列表
            for (BusinessUnit bizUnit : targetBizUnitList) {
                // The customer passes if its unit value matches any unit of the target manager;
                // for example, target units {A, B} accept customers in A or B and reject a
                // customer in C.
                if (customer.getBusinessUnit().equals(bizUnit.getValue())) {
                    flag = true;
                }
            }
            if (!flag) {
                // Unit descriptions are joined with no separator, so units described as A and B
                // appear as "AB" in the message.
                StringBuffer bizUnitNames = new StringBuffer();
                for (BusinessUnit bizUnit : targetBizUnitList) {
                    bizUnitNames.append(bizUnit.getDescription());
                }
                throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR,
                        String.format("您操作的客户{%s}的事业部为{%s},不能转入事业部{%s}"
                                , customer.getName(), BusinessUnit.from(customer.getBusinessUnit()).getDescription(), bizUnitNames.toString())));
            }
        }

        return customers;
    }

    @Override
    public List<Customer> verifyIsSameMid(List<Customer> customers, Integer targetMid) throws BusinessException {
        log.info("customers = {}", JSON.toJSON(customers));
        //同跟进人不操作
        for (Customer customer : customers) {
            // Customers already followed by the target manager are refused rather than skipped, so
            // one such customer blocks the whole batch.
            if (customer.getMid().equals(targetMid)) {
                // The target manager is loaded only here, to put its display name into the
                // message.
                Manager targetManager = managerDao.getById(targetMid,true);
                throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR,
                        String.format("您操作的客户{%s}的原跟进人即为{%s},不需对其进行该操作", customer.getName(), targetManager.getDisplayName())));
            }
        }
        return customers;
    }

    /**
     * 验证操作师资和登录师资是否满足限制条件
     * @param mids 传入师资ID列表
     * @param managerTypeList 支持的师资类型
     * @throws BusinessException
     * @return
     */
    @Override
    public List<Manager> verifyManagerType(List<Integer> mids, List<ManagerType> managerTypeList, Integer type) throws BusinessException {
        // Only the managers returned for these IDs are checked and returned.
        List<Manager> managers = managerDao.getByIds(mids, true);

        for (Manager m : managers) {
            boolean flag = false;
            // M3 managers are refused before the allowed-type list is consulted, so putting M3 in
            // managerTypeList does not admit them.
            if (m.getType() == ManagerType.M3.getCode()) {
                throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR,
                        String.format("{%s}为大区经理,操作被禁止",m.getAccount().getDisplayName())));
            }
            // A manager matches when its type code equals the code of any allowed type.
            for (ManagerType managerType : managerTypeList) {
                if (managerType.getCode() == m.getType()) {
                    flag = true;
                }
            }
            if (false == flag) {
                // The type argument picks the message; a value equal to neither constant lets a
                // non-matching manager pass without an error.
                if (type == TARGET_MANAGER_TYPE_VERIFY) {
                    throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR,
                            String.format("目标师资类型{%s}与该功能的约定可使用类型不匹配",
                                    m.getTypeEnum().getDesc())));
                } else if (type == LOGIN_MANAGER_TYPE_VERIFY) {
                    throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR,
                            String.format("登录身份{%s}没有权限使用该功能",
                                    m.getTypeEnum().getDesc())));
                }
            }
        }
        return managers;
    }

    /**
     * 私海人数限制
     * @param customerIds
     * @param targetManager
     * @return
     */
    @Override
    public String verifyPrivateLimit(Collection<Long> customerIds, Manager targetManager) {
        // Returns a user-facing message when the transfer must be refused and null when it may go
        // ahead; a missing manager is reported as a message, not thrown.
        if (targetManager == null) {
            return "目标销售错误";
        }
        // No customers to move means no capacity is needed.
        if (CollectionUtils.isEmpty(customerIds)) {
            return null;
        }

        // The target manager's current private-pool size, compared below against the cap chosen by
        // manager type.
        long privateCount = crmCustomerDao.getPrivateCustomerCount(targetManager.getId());

        // M0和M1私海50个, 加上已成单的数量
        if (targetManager.getType() <= ManagerType.M1.getCode()) {
            // This branch covers every type code up to M1's. A pool already at or above 50 is full
            // no matter how many customers are incoming.
            if (privateCount >= M0_M1_PRI_CUSOMER_LIMIT) {
                return "目标销售的私海已有客户" + privateCount + "位,容量已达上限 无法继续转入";
            } else {
                // Customers counted by getFinishCustomerCount do not add to the pool. For example,
                // 10 IDs with 3 finished add 7; with 45 already held, 45 + 7 = 52 > 50, so the
                // message reports 5 left.
                long size = customerIds.size() - crmCustomerDao.getFinishCustomerCount(customerIds);
                if (privateCount + size > M0_M1_PRI_CUSOMER_LIMIT) {
                    return "目标销售的私海容量仅剩" + (M0_M1_PRI_CUSOMER_LIMIT - privateCount) + ",无法继续转入";
                }
            }
            //M2私海100,加上成单的
        } else if (targetManager.getType() == ManagerType.M2.getCode()) {
            // Same rule with the M2 cap of 100; a type code above M2's matches neither branch and
            // is not limited.
            if (privateCount >= M2_PRI_CUSOMER_LIMIT) {
                return "目标销售的私海已有客户" + privateCount + "位,容量已达上限 无法继续转入";
            } else {
                long size = customerIds.size() - crmCustomerDao.getFinishCustomerCount(customerIds);
                if (privateCount + size > M2_PRI_CUSOMER_LIMIT) {
                    return "目标销售的私海容量仅剩" + (M2_PRI_CUSOMER_LIMIT - privateCount) + ",无法继续转入";
                }
            }
        }
        return null;
    }

}
