/*
 * Imports a batch of sign-up entries (CustomerTX) into the CRM, keyed by mobile number.
 * importCustomers first splits the entries. New phones go to addCustomer, which creates customers
 * and routes their ocean records to a manager by city. Phones repeated in the batch or already
 * stored go to dealOriginalCustomer, which attaches contacts and leads to the matching existing
 * customers. Both passes append to the same three shared lists (leads, contacts, system records),
 * which are written only after both have run. addCustomer must run first because
 * dealOriginalCustomer reads the queued contacts to avoid giving a customer a second contact.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.dao.CrmContactDao;
import com.ixtavan.shizi.dao.CrmCustomerDao;
import com.ixtavan.shizi.dao.CrmOceanCustomerDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dto.crm.Contact;
import com.ixtavan.shizi.enums.crm.BusinessUnit;
import com.ixtavan.shizi.enums.crm.ContactType;
import com.ixtavan.shizi.enums.crm.CrmSource;
import com.ixtavan.shizi.enums.crm.CustomerStatus;
import com.ixtavan.shizi.enums.crm.CustomerType;
import com.ixtavan.shizi.enums.crm.FollowUpStatus;
import com.ixtavan.shizi.enums.crm.LeadType;
import com.ixtavan.shizi.enums.crm.OceanType;
import com.ixtavan.shizi.enums.crm.SystemRecordType;
import com.ixtavan.shizi.enums.crm.TrackRecordOpType;
import com.ixtavan.shizi.enums.crm.TxApplyType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.manager.SystemType;
import com.ixtavan.shizi.po.crm.Customer;
import com.ixtavan.shizi.po.crm.CustomerTX;
import com.ixtavan.shizi.po.crm.Lead;
import com.ixtavan.shizi.po.crm.OceanCustomer;
import com.ixtavan.shizi.po.crm.SystemRecord;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerExt;
import com.ixtavan.shizi.service.CrmCustomerImportService;
import com.ixtavan.shizi.service.CrmLeadService;
import com.ixtavan.shizi.service.CrmService;
import com.ixtavan.shizi.service.CrmSystemRecordService;
import com.ixtavan.shizi.util.StringUtils;
import com.firefly.utils.json.Json;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CrmCustomerImportServiceImpl implements CrmCustomerImportService {
    private static final Logger log = LoggerFactory.getLogger(CrmCustomerImportServiceImpl.class);
    /**
     * Title put on every contact built by getContact, whichever pass creates it.
     */
    private static final String TITLE = "留单联系人";

    @Autowired
    private CrmCustomerDao crmCustomerDao;
    // @formatter:off
    @Autowired
    private CrmService crmService;
    @Autowired
    private ManagerDao managerDao;
    @Autowired
    private CrmOceanCustomerDao crmOceanCustomerDao;
    @Autowired
    private CrmLeadService crmLeadService;
    @Autowired
    private CrmContactDao crmContactDao;
    @Autowired
    private CrmSystemRecordService crmSystemRecordService;

    // @formatter:on

    @Override
    public void importCustomers(List<CustomerTX> ctx) {
        // A null or empty batch returns before any DAO call, so nothing is written.
        if (CollectionUtils.isEmpty(ctx)) {
            return;
        }

        // unique holds the first entry seen per mobile; repetitive holds every later entry with
        // that mobile. Example: three entries for phone A leave one in unique and two in
        // repetitive[A].
        Map<String, CustomerTX> unique = new HashMap<>();
        Map<String, Set<CustomerTX>> repetitive = new HashMap<>();
        for (CustomerTX c : ctx) {
            // 如果手机号为空
            if (!StringUtils.notNullAndNotEmpty(c.getMobile())) {
                // Entries that fail the notNullAndNotEmpty check on their mobile are dropped and
                // never imported.
                continue;
            }

            // 如果重复了
            if (unique.containsKey(c.getMobile())) {
                // Sets are created lazily, so a phone with a single entry has no key in
                // repetitive.
                Set<CustomerTX> set = repetitive.get(c.getMobile());
                if (set == null) {
                    set = new HashSet<>();
                    repetitive.put(c.getMobile(), set);
                }
                set.add(c);
                continue;
            }
            // 未重复，加入key
            unique.put(c.getMobile(), c);
        }
        // 查库，判断手机号是否已经存在
        List<String> existPhones = crmCustomerDao.getExistPhonesFromOrgCustomer(unique.keySet());
        // For a phone already on an organization customer, the first-seen entry moves out of
        // unique into repetitive. That phone then creates no new customer, and all its entries go
        // to the existing one. Example: A twice in the batch and stored already gives unique
        // without A and repetitive[A] with both entries.
        for (String s : existPhones) {
            CustomerTX tx = unique.remove(s);
            Set<CustomerTX> set = repetitive.get(s);
            if (set == null) {
                set = new HashSet<>();
                repetitive.put(s, set);
            }
            // tx is null when the returned phone is no longer in unique. The set is still created,
            // possibly empty, and dealOriginalCustomer skips leads for an empty set.
            if (tx != null) {
                set.add(tx);
            }
        }
        log.debug("2-unique={}", Json.toJson(unique));
        log.debug("2-repetitive={}", Json.toJson(repetitive));

        List<Lead> leads = new LinkedList<>();
        List<Contact> contacts = new LinkedList<>();
        List<SystemRecord> systemRecords = new LinkedList<>();
        // Order matters: the contacts queued here for new customers are read by
        // dealOriginalCustomer to skip those customers.
        addCustomer(unique, leads, contacts, systemRecords);
        dealOriginalCustomer(repetitive, leads, contacts, systemRecords);
        log.debug("leads={}", Json.toJson(leads));
        log.debug("contacts={}", Json.toJson(contacts));
        log.debug("systemRecords={}", Json.toJson(systemRecords));

        // 统一入库
        crmContactDao.batchInsert(contacts);
        // Writes happen only after both passes have filled the lists. System records are passed
        // with the SYSTEM operation type.
        crmSystemRecordService.batchInsert(systemRecords, TrackRecordOpType.SYSTEM);
        crmLeadService.batchInsert(leads);
    }

    public void addCustomer(Map<String, CustomerTX> unique, List<Lead> leads, List<Contact> contacts,
            List<SystemRecord> systemRecords) {
        if (MapUtils.isEmpty(unique)) {
            return;
        }

        List<Manager> managersList = managerDao.getManagersByType(null, ManagerType.M2.getCode(), Arrays.asList(
                SystemType.YUNYING.getStatus(), SystemType.QUDAO.getStatus(), SystemType.FENGONGSI.getStatus()));
        // Managers are indexed by id so their extensions can be fetched in one call by the key
        // set.
        Map<Integer, Manager> managers = new HashMap<>();
        for (Manager m : managersList) {
            managers.put(m.getId(), m);
        }
        Map<Integer, ManagerExt> exts = managerDao.getManagerExtMapByMids(managers.keySet());
        // The extension's area id is what lets a manager be matched to a city below. A manager
        // without an extension keeps a null area and is never routed to by area. The list and the
        // map hold the same objects, so these setters also affect the map entries.
        for (Manager manager : managersList) {
            ManagerExt ext = exts.get(manager.getId());
            if (ext != null) {
                manager.setProductLineId(ext.getProductlineId());
                manager.setAreaId(ext.getAreaId());
            }
        }

        // 城市 ： 运营负责人
        Map<Long, Manager> baijiayuntu = new HashMap<>();
        // 城市 ： 分公司
        Map<Long, Manager> fengongsi = new HashMap<>();
        // 城市 ： 渠道经理
        Map<Long, Manager> qudao = new HashMap<>();

        // YUNYING managers enter baijiayuntu only when their display name matches one of three
        // exact names, each under a fixed city key. FENGONGSI and QUDAO managers are keyed by area
        // id. When two managers share a key, the one iterated last wins.
        for (Integer mid : managers.keySet()) {
            Manager manager = managers.get(mid);
            String name = manager.getDisplayName();
            if (manager.getSystemTypeEnum() == SystemType.YUNYING) {
                if (name.equals("周一鸣")) {
                    baijiayuntu.put(0x3200000L, manager);
                } else if (name.equals("吴二松")) {
                    baijiayuntu.put(0x11040000L, manager);
                } else if (name.equals("郑三川")) {
                    baijiayuntu.put(0x15080000L, manager);
                }
            }
            if (manager.getAreaId() != null) {
                // The else-if means a manager lands in at most one of the two area maps, according
                // to its system type.
                if (manager.getSystemTypeEnum() == SystemType.FENGONGSI) {
                    fengongsi.put(manager.getAreaId(), manager);
                } else if (manager.getSystemTypeEnum() == SystemType.QUDAO) {
                    qudao.put(manager.getAreaId(), manager);
                }
            }
        }

        List<Customer> dataToImport = new LinkedList<>();
        for (CustomerTX c : unique.values()) {
            Customer customer = new Customer();
            customer.setName(c.getOrgName());
            customer.setPhone(c.getMobile());
            customer.setType(CustomerType.ORGANIZATION.getValue());
            customer.setAddress(c.getAddressName());

            // The value is held in a long so that containsKey boxes it as a Long. A boxed int
            // would be an Integer and would never equal the Long keys of the three maps.
            long cityId = c.getCityId().intValue();
            // Status is chosen from the same three maps used for routing below. A city in none of
            // them gives WAITING_FOR_DISTRIBUTE; otherwise FOLLOWING_UP.
            if (!baijiayuntu.containsKey(cityId) && !fengongsi.containsKey(cityId)
                    && !qudao.containsKey(cityId)) {
                customer.setStatus(CustomerStatus.WAITING_FOR_DISTRIBUTE.getValue());
            } else {
                customer.setStatus(CustomerStatus.FOLLOWING_UP.getValue());
            }

            dataToImport.add(customer);
        }

        // 查询百家运筹的电销
        Manager baijiayuntuManager = null;
        // The first YUNYING manager returned by getPartM4anagers owns the public-pool ocean
        // records of customers with no city match.
        for (Manager manager : crmService.getPartM4anagers()) {
            if (manager.getSystemTypeEnum() == SystemType.YUNYING) {
                baijiayuntuManager = manager;
                break;
            }
        }

        // 渠道经理客户的创建时间固定为2018-01-01
        Date date = null;
        // The parsed value is the fixed create time given to ocean records routed to QUDAO
        // managers. The exception is ignored, so on failure date would stay null.
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = format.parse("2018-1-1 00:00:00");
        } catch (ParseException e) {
            // 忽略异常
        }

        // 插入客户，需要返回 customerId :手机号
        Map<Long, String> phoneByCustomerId = crmCustomerDao.insertForTx(dataToImport);
        // 插入公海客户，返回 oceanCustomerId:customerId
        List<OceanCustomer> oceanCustomers = new LinkedList<>();
        // Each inserted id is mapped back to its entry through unique by phone, which works
        // because unique has exactly one entry per phone.
        for (Map.Entry<Long, String> entry : phoneByCustomerId.entrySet()) {
            String phone = entry.getValue();
            CustomerTX c = unique.get(phone);
            long cityId = c.getCityId().intValue();

            Manager manager = null;
            // Routing priority is baijiayuntu, then fengongsi, then qudao. Example: a city key
            // present in both fengongsi and qudao goes to the fengongsi manager.
            if (baijiayuntu.containsKey(cityId)) {
                manager = baijiayuntu.get(cityId);
            } else if (fengongsi.containsKey(cityId)) {
                manager = fengongsi.get(cityId);
            } else if (qudao.containsKey(cityId)) {
                manager = qudao.get(cityId);
            }

            // A null manager here makes getOceanCustomer build a public-pool record.
            OceanCustomer oceanCustomer = getOceanCustomer(entry.getKey(), manager, baijiayuntuManager, date);
            oceanCustomers.add(oceanCustomer);
        }
        // 公海列表数据落库
        Map<Long, Long> customerIdByOceanCustomerId = crmOceanCustomerDao.insertForTx(oceanCustomers);

        // systemRecords 添加系统创建了XX客户
        // leads 添加新的线索 给插入的contact信息，需要使用customerId，需要将插入的结果进行关联

        if (!MapUtils.isEmpty(customerIdByOceanCustomerId) && !MapUtils.isEmpty(phoneByCustomerId)) {
            // For each inserted ocean record, its customer id leads back to the phone and then to
            // the entry. The lead and system records are keyed by ocean customer id, while the
            // contact uses the customer id. The ADD_CONTACT record is added only when a contact
            // was built.
            for (Map.Entry<Long, Long> entry : customerIdByOceanCustomerId.entrySet()) {
                String phone = phoneByCustomerId.get(entry.getValue());

                CustomerTX customerTX = unique.get(phone);
                // lead
                Lead lead = getLead(customerTX, entry.getKey());
                if (lead != null) {
                    leads.add(lead);
                }
                // 创建机构客户
                SystemRecord addCustomerRecord = getSystemRecord(customerTX.getOrgName(), customerTX.getName(),
                        customerTX.getMobile(), entry.getKey(), SystemRecordType.ADD_CUSTOMER);
                if (addCustomerRecord != null) {
                    systemRecords.add(addCustomerRecord);
                }

                // contact
                Contact contact = getContact(customerTX, entry.getValue());
                if (contact != null) {
                    contacts.add(contact);

                    // 创建联系人
                    SystemRecord addContactRecord = getSystemRecord(customerTX.getOrgName(), customerTX.getName(),
                            customerTX.getMobile(), entry.getKey(), SystemRecordType.ADD_CONTACT);
                    if (addContactRecord != null) {
                        systemRecords.add(addContactRecord);
                    }
                }
            }

        }
        log.debug("下发返回值 ocean id：customer id={}", Json.toJson(customerIdByOceanCustomerId));
        log.debug("插入新客户返回值id：phone={}", Json.toJson(phoneByCustomerId));
    }

    /**
     * Handles phones held in repetitive by attaching contacts and leads to customers already found
     * by phone. It creates no customer or ocean records.
     */
    public void dealOriginalCustomer(Map<String, Set<CustomerTX>> repetitive, List<Lead> leads, List<Contact> contacts,
            List<SystemRecord> systemRecords) {
        if (MapUtils.isEmpty(repetitive)) {
            return;
        }

        // 查库，获取重复的客户信息
        List<Customer> customers = crmOceanCustomerDao.getCustomerByPhones(repetitive.keySet());

        log.debug("customers={}", Json.toJson(customers));
        // 创建联系人，需要判断客户与联系人是否重复
        // 线索，需要判断公海客户与线索是否重复
        Map<Long, Customer> customersByOceanCustomerId = new HashMap<>();
        // 客户ID：手机号
        Map<Long, String> phonesByCustomerId = new HashMap<>();
        // One customer can appear with several ocean records. phonesByCustomerId collapses these
        // rows to one per customer, while customersByOceanCustomerId keeps one row per ocean
        // record.
        for (Customer customer : customers) {
            phonesByCustomerId.put(customer.getCustomerId(), customer.getPhone());
            customersByOceanCustomerId.put(customer.getOceanCustomerId(), customer);
        }

        // 查库： 根据客户ID查询已有联系人的手机号
        Map<Long, Set<String>> map = crmContactDao.getPhonesByCustomerIds(phonesByCustomerId.keySet());

        if (!MapUtils.isEmpty(customersByOceanCustomerId)) {
            // 客户存在

            Set<Long> contactCustomerIds = new HashSet<>();
            // Seeding the set with customer ids already queued by addCustomer skips those
            // customers. Set.add then also returns false for a customer's second ocean record, so
            // each customer gets at most one contact attempt in this pass.
            for (Contact queued : contacts) {
                contactCustomerIds.add(queued.getCustomerId());
            }
            // 遍历 ocean:customer
            for (Long oceanCustomerId : customersByOceanCustomerId.keySet()) {

                Customer customer = customersByOceanCustomerId.get(oceanCustomerId);
                if (customer == null) {
                    continue;
                }
                // The customer is marked before the existing-phone check, so a skipped customer is
                // not retried through another of its ocean records.
                if (!contactCustomerIds.add(customer.getCustomerId())) {
                    continue;
                }
                // The contact is built from the newest record for the phone. It is skipped when
                // the customer already has, or is already getting, a contact with its own phone.
                Set<String> phones = map.get(customer.getCustomerId());

                // 取该手机号最新的一条留单
                CustomerTX customerTX = getLastCustomer(repetitive.get(customer.getPhone()));
                // 客户已经存在该手机号的联系人,跳过
                if (!CollectionUtils.isEmpty(phones)) {
                    // Only a stored contact with exactly the customer's phone suppresses the new
                    // contact; other stored phones do not.
                    if (phones.contains(customer.getPhone())) {
                        continue;
                    }
                }

                // 需要处理添加联系人
                Contact contact = getContact(customerTX, customer.getCustomerId());
                if (contact != null) {
                    contacts.add(contact);

                    // 创建联系人
                    SystemRecord addContactRecord = getSystemRecord(customerTX.getOrgName(), customerTX.getName(),
                            customerTX.getMobile(), oceanCustomerId, SystemRecordType.ADD_CONTACT);
                    if (addContactRecord != null) {
                        systemRecords.add(addContactRecord);
                    }
                }
            }

            // 如果客户存在，那么就需要添加线索了
            // 根据phone，匹配多个对应的公海客户
            Map<String, Set<Long>> oceanCustomerIdsByPhone = new HashMap<>();
            // Phone-to-ocean-id grouping lets every entry for a phone become a lead on every ocean
            // record of that phone.
            for (Map.Entry<Long, Customer> entry : customersByOceanCustomerId.entrySet()) {
                String phone = entry.getValue().getPhone();
                Set<Long> set = oceanCustomerIdsByPhone.get(phone);
                if (set == null) {
                    set = new HashSet<>();
                    oceanCustomerIdsByPhone.put(phone, set);
                }
                set.add(entry.getKey());
            }
            log.debug("oceanCustomerIdsByPhone={}", Json.toJson(oceanCustomerIdsByPhone));
            log.debug("repetitive={}", Json.toJson(repetitive));

            for (String phone : oceanCustomerIdsByPhone.keySet()) {
                Set<CustomerTX> txs = repetitive.get(phone);

                Set<Long> ids = oceanCustomerIdsByPhone.get(phone);

                if (CollectionUtils.isEmpty(txs) || CollectionUtils.isEmpty(ids)) {
                    continue;
                }

                // One lead is created per entry and ocean record pair. Example: two entries for
                // phone A and three ocean records for A give six leads.
                for (CustomerTX tx : txs) {
                    for (Long id : ids) {

                        // 根据重复的客户，创建线索
                        Lead lead = getLead(tx, id);
                        if (lead != null) {
                            leads.add(lead);
                        }
                    }
                }
            }
        }
    }

    /**
     * 返回导入账号隶属于的公海
     *
     * @param customerId
     *            关联的客户ID
     * @param manager
     *            公私海的账号
     */
    private OceanCustomer getOceanCustomer(Long customerId, Manager manager, Manager baijiayuntuManager, Date date) {
        OceanCustomer oceanCustomer = new OceanCustomer();

        oceanCustomer.setCustomerId(customerId);
        oceanCustomer.setBusinessUnit(BusinessUnit.TIAN_XIAO.getValue());
        oceanCustomer.setFollowUpStatus(FollowUpStatus.DEMAND_DEVELOP.getValue());
        oceanCustomer.setLastTransferTime(new Date());
        oceanCustomer.setM1id(0);
        oceanCustomer.setCreateTime(new Date());

        // 来自天校的客户，如果需要下发给M2，则按照普通流程导入
        if (manager != null) {
            oceanCustomer.setMid(manager.getId());
            oceanCustomer.setM2id(manager.getId());
            oceanCustomer.setOceanType(OceanType.PRIVATE.getValue());
            oceanCustomer.setOceanName(manager.getName());
            oceanCustomer.setMType(ManagerType.M2.getCode());

            // 针对渠道经理，将创建时间修改为2018-01-01
            if (manager.getSystemTypeEnum() == SystemType.QUDAO) {
                oceanCustomer.setCreateTime(date);
            }
        } else {
            // 下发到百家运筹的用户，按照正常百家运筹的数据逻辑
            oceanCustomer.setMid(baijiayuntuManager.getId());
            oceanCustomer.setOceanType(OceanType.PUBLIC.getValue());
            oceanCustomer.setOceanName(baijiayuntuManager.getName());
            oceanCustomer.setMType(ManagerType.M4.getCode());
            oceanCustomer.setM2id(0);
        }

        return oceanCustomer;
    }

    /**
     * Returns null when either argument is null; callers then skip the lead. The detail text
     * starts with a fixed prefix and adds the apply type's description when TxApplyType.from
     * yields a value. It then adds province and city joined by a dash, where a null value prints
     * as "null" through String.format. The user's remark is appended only when it is non-empty.
     * The lead takes the entry's create time, not the import time.
     */
    public Lead getLead(CustomerTX customerTX, Long oceanCustomerId) {
        if (customerTX == null || oceanCustomerId == null) {
            return null;
        }

        Lead lead = new Lead();
        lead.setCreateTime(customerTX.getCreateTime());

        // 详情：来自天校X页面的留单 所属地:Y-Z 用户留言:XXXX
        StringBuilder detail = new StringBuilder("来自天校");
        TxApplyType type = TxApplyType.from(customerTX.getApplyType());
        if (type != null) {
            detail.append(type.getDescription());
        }
        detail.append("页面的留单");

        // 处理地址信息
        detail.append(String.format(" 所属地:%s-%s", customerTX.getProvince(), customerTX.getCity()));

        if (StringUtils.notNullAndNotEmpty(customerTX.getRemark())) {
            detail.append(" 用户留言:").append(customerTX.getRemark());
        }
        lead.setDetail(detail.toString());
        lead.setCreateTime(customerTX.getCreateTime());
        lead.setType(LeadType.TIANXIAO.getValue());
        lead.setOceanCustomerId(oceanCustomerId);

        return lead;
    }

    /**
     * Returns null when either argument is null, which callers use to skip the matching
     * ADD_CONTACT record. The contact takes the entry's name and mobile, the shared TITLE and the
     * COMMON type.
     */
    private Contact getContact(CustomerTX customerTX, Long customerId) {
        if (customerTX == null || customerId == null) {
            return null;
        }

        Contact contact = new Contact();
        // customerId在插入的时候就需要记录下
        contact.setCustomerId(customerId);
        contact.setName(customerTX.getName());
        contact.setPhone(customerTX.getMobile());
        contact.setTitle(TITLE);
        contact.setType(ContactType.COMMON.getValue());
        return contact;
    }

    /**
     * Returns null for a null ocean id or type. Only ADD_CONTACT and ADD_CUSTOMER get a detail
     * text: the first names the person, the second the organization. Any other type leaves the
     * detail unset. The source is always PC.
     */
    private SystemRecord getSystemRecord(String orgName, String name, String phone, Long oceanCustomerId,
            SystemRecordType type) {
        if (oceanCustomerId == null || type == null) {
            return null;
        }

        SystemRecord systemRecord = new SystemRecord();
        if (type == SystemRecordType.ADD_CONTACT) {
            systemRecord.setDetail(String.format("系统 添加了机构客户联系人%s(%s) 来自天校留单", name, phone));
        } else if (type == SystemRecordType.ADD_CUSTOMER) {
            systemRecord.setDetail(String.format("系统 添加了机构客户%s(%s) 来自天校留单", orgName, phone));
        }

        systemRecord.setType(type.getValue());
        systemRecord.setOceanCustomerId(oceanCustomerId);
        systemRecord.setSource(CrmSource.PC.getCode());

        return systemRecord;
    }

    /**
     * Returns null for a null or empty set; otherwise the entry with the latest create time.
     */
    private CustomerTX getLastCustomer(Set<CustomerTX> txs) {
        if (CollectionUtils.isEmpty(txs)) {
            return null;
        }

        CustomerTX re = null;
        for (CustomerTX c : txs) {
            if (re == null) {
                re = c;
                continue;
            }

            // 用re和当前数据进行比较，保留创建时间最晚的
            if (!re.getCreateTime().before(c.getCreateTime())) {
                continue;
            }

            re = c;

        }

        return re;
    }
}
