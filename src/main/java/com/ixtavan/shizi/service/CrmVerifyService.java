/*
 * Declares validation checks for CRM operations: ocean pool, status presence or absence, business
 * unit, common owner, manager type and the private-pool size limit. Each customer check takes the
 * loaded customers and returns a List<Customer>. All of them except verifyIsSameMid also take the
 * requested ids. verifyManagerType checks manager ids instead. verifyPrivateLimit returns a String
 * and declares no exception.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.enums.crm.CustomerStatus;
import com.ixtavan.shizi.enums.crm.OceanType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.crm.Customer;
import com.ixtavan.shizi.po.manager.Manager;

import java.util.Collection;
import java.util.List;

/**
 * Every method returning a list declares BusinessException, which is the way a failed check is
 * reported.
 */
public interface CrmVerifyService {

    /**
     * 验证是否是同一公海池
     */
    List<Customer> verifyOceanType(List<Long> customerIds, List<Customer> customers, OceanType oceanType)
            throws BusinessException;

    /**
     * 验证客户是否是指定状态
     */
    List<Customer> verifyCustomerStatus(List<Long> customerIds, List<Customer> customers,
            List<CustomerStatus> customerStatusList) throws BusinessException;

    /**
     * 验证客户是否不是指定状态
     */
    List<Customer> withoutCustomerStatus(List<Long> customerIds, List<Customer> customers,
            List<CustomerStatus> customerStatusList) throws BusinessException;

    /**
     * 判断客户类型
     */
    List<Customer> verifyCustomerBizUnit(List<Long> customerIds, List<Customer> customers, Integer bizUnit)
            throws BusinessException;

    /**
     * 判断是否同一个负责人
     */
    List<Customer> verifyIsSameMid(List<Customer> customers, Integer mid) throws BusinessException;

    /**
     * 验证负责坐席是否当前坐席
     */
    List<Manager> verifyManagerType(List<Integer> managerIds, List<ManagerType> managerTypeList, Integer mid)
            throws BusinessException;

    /**
     * 校验私海人数是否超限
     */
    String verifyPrivateLimit(Collection<Long> customerIds, Manager manager);

}
