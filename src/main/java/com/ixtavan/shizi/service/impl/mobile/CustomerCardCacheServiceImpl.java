/*
 * Builds CustomerCard views for sales clues, organizations and teachers and caches them in
 * memcached for 172800 seconds, which is two days. Each public getter reads its prefixed key
 * first; on a miss it builds the card and writes it back before returning it. Sales-clue cards are
 * assembled here from the clue, its organization or teacher record, addresses, contacts, visit
 * records and the account service. Organization and teacher cards come whole from ShiziOrgService
 * and ShiziTeacherService. refreshSellClueCardCache overwrites cards for clues updated in the last
 * 31 days, whether or not they were cached.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.shizi.dao.DmOrgAccountDao;
import com.ixtavan.shizi.dao.DmOrgContactDao;
import com.ixtavan.shizi.dao.DmOrgInfoDao;
import com.ixtavan.shizi.dao.DmStorageDao;
import com.ixtavan.shizi.dao.DmTeacherCourseDao;
import com.ixtavan.shizi.dao.DmTeacherDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.OrgAccountDao;
import com.ixtavan.shizi.dao.SellClueInfoDao;
import com.ixtavan.shizi.dao.SellClueOrgAddressDao;
import com.ixtavan.shizi.dao.SellClueUserAddressDao;
import com.ixtavan.shizi.dao.SubjectDao;
import com.ixtavan.shizi.dao.UserDao;
import com.ixtavan.shizi.dao.VisitRecordDao;
import com.ixtavan.shizi.dto.mobile.response.ContactWay;
import com.ixtavan.shizi.dto.mobile.response.CustomerCard;
import com.ixtavan.shizi.po.SellClueInfo;
import com.ixtavan.shizi.po.mobile.DmOrgAccount;
import com.ixtavan.shizi.po.mobile.DmOrgAddress;
import com.ixtavan.shizi.po.mobile.DmOrgContact;
import com.ixtavan.shizi.po.mobile.DmOrgInfo;
import com.ixtavan.shizi.po.mobile.DmTeacher;
import com.ixtavan.shizi.po.mobile.DmUserAddress;
import com.ixtavan.shizi.po.mobile.VisitRecord;
import com.ixtavan.shizi.service.CommonAccountService;
import com.ixtavan.shizi.service.ManagerService;
import com.ixtavan.shizi.service.SellClueInfoService;
import com.ixtavan.shizi.service.StorageService;
import com.ixtavan.shizi.service.mobile.CustomerCardCacheService;
import com.ixtavan.shizi.service.mobile.ShiziOrgService;
import com.ixtavan.shizi.service.mobile.ShiziTeacherService;
import com.ixtavan.shizi.util.CollectionFactory;
import com.ixtavan.shizi.util.DateUtil;
import com.ixtavan.shizi.util.MemcachedUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeoutException;

import net.rubyeye.xmemcached.exception.MemcachedException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerCardCacheServiceImpl implements CustomerCardCacheService {

    private final Logger logger = LoggerFactory.getLogger(CustomerCardCacheServiceImpl.class);
    private static final int MAX_COURSE_NAME_SIZE = 3;

    @Autowired
    CommonAccountService commonAccountService;

    @Autowired
    SellClueInfoDao sellClueInfoDao;

    @Autowired
    DmOrgInfoDao dmOrgInfoDao;

    @Autowired
    DmOrgAccountDao dmOrgAccountDao;

    @Autowired
    SellClueOrgAddressDao mobileOrgAddressDao;
    
    @Autowired
    StorageService storageService;

    @Autowired
    DmStorageDao dmStorageDao;

    @Autowired
    DmOrgContactDao dmOrgContactDao;

    @Autowired
    DmTeacherDao dmTeacherDao;

    @Autowired
    DmTeacherCourseDao dmTeacherCourseDao;

    @Autowired
    SellClueUserAddressDao mobileUserAddressDao;

    @Autowired
    SubjectDao subjectDao;

    @Autowired
    OrgAccountDao orgAccountDao;

    @Autowired
    UserDao userDao;

    @Autowired
    ManagerService managerService;

    @Autowired
    ManagerDao managerDao;

    @Autowired
    SellClueInfoService sellClueService;

    @Autowired
    private VisitRecordDao visitRecordDao;

    @Autowired
    private ShiziTeacherService shiziTeacherService;

    @Autowired
    private ShiziOrgService shiziOrgService;

    /**
     * Each customer kind has its own key prefix, so a clue id and an org or user id with the same
     * number map to different entries.
     */
    private static final String SELLCLUE_KEY_PREFIX = "CUSTOMER_CARD_1_";
    private static final String EXT_ORG_KEY_PREFIX = "CUSTOMER_CARD_2_3_";
    private static final String EXT_TEACHER_KEY_PREFIX = "CUSTOMER_CARD_2_1_";

    // 2天过期
    @Override
    public CustomerCard getCustomerCardBySellClueId(Long id) {
        String key = getSellClueKey(id);
        CustomerCard customerCard = null;
        try {
            customerCard = MemcachedUtil.get(key);
            if (customerCard == null) {
                // If sellClueInfoDao.getById returns null, getCustomerCardFromDb throws
                // NullPointerException, which none of these catch blocks handle.
                customerCard = getCustomerCardFromDb(sellClueInfoDao.getById(id));
                MemcachedUtil.set(key, 172800, customerCard);
            }
            return customerCard;
        } catch (TimeoutException e) {
            logger.error("[Memcached] TimeoutException", e);
            e.printStackTrace();
        } catch (InterruptedException e) {
            logger.error("[Memcached] InterruptedException", e);
            e.printStackTrace();
            // The exception is swallowed here, so the interrupt flag is set again for callers
            // further up the thread.
            Thread.currentThread().interrupt();
        } catch (MemcachedException e) {
            logger.error("[Memcached] MemcachedException", e);
            e.printStackTrace();
        }
        // A memcached error on the read ends here with null and no database fallback, so callers
        // cannot tell a cache failure from a missing card. A failed write still returns the built card.
        return customerCard;
    }
    
    
    @Override
    public CustomerCard getCustomerCardByOrgId(long orgId) {
        String key = getExtOrgKey(orgId);
        CustomerCard customerCard = null;
        try {
            customerCard = MemcachedUtil.get(key);
            if (customerCard == null) {
                customerCard = getCustomerCardFromDbByOrgId(orgId);
                // Whatever shiziOrgService returns is written under the org key, without a null
                // check.
                MemcachedUtil.set(key, 172800, customerCard);
            }
            return customerCard;
        } catch (TimeoutException e) {
            logger.error("[Memcached] TimeoutException", e);
            e.printStackTrace();
        } catch (InterruptedException e) {
            logger.error("[Memcached] InterruptedException", e);
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } catch (MemcachedException e) {
            logger.error("[Memcached] MemcachedException", e);
            e.printStackTrace();
        }
        return customerCard;
    }


    @Override
    public CustomerCard getCustomerCardByUserId(long userId) {
        String key = getExtTeacherKey(userId);
        CustomerCard customerCard = null;
        try {
            customerCard = MemcachedUtil.get(key);
            if (customerCard == null) {
                customerCard = getCustomerCardFromDbByUserId(userId);
                // When the teacher is not found, the empty card from getCustomerCardFromDbByUserId
                // is cached too, and it is served for up to two days.
                MemcachedUtil.set(key, 172800, customerCard);
            }
            return customerCard;
        } catch (TimeoutException e) {
            logger.error("[Memcached] TimeoutException", e);
            e.printStackTrace();
        } catch (InterruptedException e) {
            logger.error("[Memcached] InterruptedException", e);
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } catch (MemcachedException e) {
            logger.error("[Memcached] MemcachedException", e);
            e.printStackTrace();
        }
        return customerCard;
    }

    @Override
    public void refreshSellClueCardCache() {
        Calendar cal = Calendar.getInstance();
        // The window runs from 31 days before now to now, and a card is rebuilt for every clue the
        // DAO returns in it.
        cal.add(Calendar.DATE, -31);
        List<SellClueInfo> sellClueInfos = sellClueInfoDao.selectSellClueInfoListByUpdateTime(cal.getTime(), new Date());
        if (sellClueInfos != null) {
            for (SellClueInfo clueInfo : sellClueInfos) {
                try {
                    // A memcached failure on one clue is logged, and the loop moves on to the next
                    // clue.
                    MemcachedUtil.set(getSellClueKey(clueInfo.getId()), 172800, getCustomerCardFromDb(clueInfo));
                } catch (TimeoutException e) {
                    logger.error("[Memcached] TimeoutException", e);
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    logger.error("[Memcached] InterruptedException", e);
                    e.printStackTrace();
                } catch (MemcachedException e) {
                    logger.error("[Memcached] MemcachedException", e);
                    e.printStackTrace();
                }
            }
        }
    }

    public void refreshOrgCardCache() {

    }


    public void refreshTeacherCardCache() {

    }


    private CustomerCard getCustomerCardFromDbByOrgId(long orgId){
        // The org service builds the whole card; nothing is added here.
        CustomerCard card = shiziOrgService.getCustomerCardByOrgId(orgId);
        return card;
    }

   private CustomerCard getCustomerCardFromDbByUserId(long userId) {
        CustomerCard card = new CustomerCard();
        List<CustomerCard> cards = shiziTeacherService.getTeacherListByUserIds(Arrays.asList(userId));
        // Only exactly one match counts; zero or several matches log a warning and give an empty
        // card.
        if (cards != null && cards.size() == 1) {
            return cards.get(0);
        } else {
            logger.warn("[Shizi] teacher is not exist.userId=" + userId);
            return card;
        }
    }

    private CustomerCard getCustomerCardFromDb(SellClueInfo clueInfo) {

        CustomerCard card = null;
        // Type 3 is built as an organization card with customerType 3; every other type is built
        // as a teacher card with customerType 1.
        int type = clueInfo.getType();
        if (type==3) {
            card = getSellCLueOrgCard(clueInfo);
            card.setCustomerType(3);
        } else {
            card = getSellClueTeacherCard(clueInfo);
            card.setCustomerType(1);
        }

        card.setUserNumber(clueInfo.getOpenRoleUid());
        card.setType(clueInfo.getSubType());
        card.setStatus(clueInfo.getStatus());
                        
        List<VisitRecord> visitRecords = visitRecordDao.selectVisitRecordList(clueInfo.getId());

        if (CollectionUtils.isNotEmpty(visitRecords)) {
            // Takes the last element of the returned list and uses it only if the card has no date
            // yet or this record is newer.
            VisitRecord record = visitRecords.get(visitRecords.size() - 1);
            if (card.getLastOptDate() == null || record.getCreateTime().getTime() > card.getLastOptDate()) {
                card.setLastOptDate(record.getCreateTime().getTime());
                card.setLastOptInfo(record.getContent());
            }
        }

        card.setSourceType(clueInfo.getSourceType());

        if(clueInfo.getSyncTime() != null){
            // createDate is stored in epoch milliseconds, like lastOptDate.
            card.setCreateDate(clueInfo.getSyncTime().getTime());
        }
        
        if(clueInfo.getOpenRoleUid()!=null){
            AccountDto accountDto = commonAccountService.getUserByOpenRoleUid(clueInfo.getOpenRoleUid());
            if(accountDto!=null) {
                card.setFollowerName(accountDto.getDisplayName());
            }
        }

        // For status 2 with a get time, leftTime is measured from now to 30 days after that time;
        // a clue taken 10 days ago passes a deadline 20 days ahead.
        if (clueInfo.getStatus()==2 && clueInfo.getGetTime()!=null) {
        	Calendar getCal = Calendar.getInstance();
        	getCal.setTime(clueInfo.getGetTime());
        	getCal.add(Calendar.DATE, 30);
            card.setLeftTime(DateUtil.getDayBetweenTwoDate(new Date(), getCal.getTime()));
        }

        return card;

    }


    private CustomerCard getSellCLueOrgCard(SellClueInfo clueInfo) {
        Long orgInfoId = clueInfo.getObjectId();
        // When no org record is found, the card keeps only the customer id and an empty address
        // list, and no contacts are set.
        DmOrgInfo dmOrgInfo = dmOrgInfoDao.getById(orgInfoId);
        CustomerCard card = new CustomerCard();
        card.setCustomerId(clueInfo.getId());

        List<String> addressList = new ArrayList<String>();
        if (dmOrgInfo != null) {
            // 头像
            if (dmOrgInfo.getAvatarType()!=null && dmOrgInfo.getAvatarType()==2){
                card.setAvatar(storageService.getFileUrlById(dmOrgInfo.getAvatar()));
            }
            if (dmOrgInfo.getAvatarType()!=null && dmOrgInfo.getAvatarType()==1){
                card.setAvatar(dmStorageDao.getUrlById(dmOrgInfo.getAvatar()));
            }
            // 名称：简称、全称、账号手机号依次取
            if(StringUtils.isNotBlank(dmOrgInfo.getShortName())){
                card.setName(dmOrgInfo.getShortName());
            }else if(StringUtils.isNotBlank(dmOrgInfo.getName())){
                card.setName(dmOrgInfo.getName());
            }else{
                DmOrgAccount orgAccount = dmOrgAccountDao.getById(dmOrgInfo.getOrgId());
                if(orgAccount!=null&&StringUtils.isNotBlank(orgAccount.getMobile())){
                    card.setName(orgAccount.getMobile());
                }else{
                    logger.info("[Card] org's name,shortName and phone is all none,id="+clueInfo.getObjectId());
                }
            }

            // 地址
            List<DmOrgAddress> orgAddrs = mobileOrgAddressDao.getMobileOrgAddressList(dmOrgInfo.getOrgId());
            // Every head address is appended and overwrites the coordinates, so the last head
            // address in the list sets lat and lng.
            if (orgAddrs != null && orgAddrs.size() > 0) {
                for(DmOrgAddress addr:orgAddrs) {
                    if(addr.getIsHeadAddr() == 1) {
                        addressList.add(addr.getLocationAddr());
                        card.setLat(addr.getLat());
                        card.setLng(addr.getLng());
                    }
                }
                // With no head address, the first address in the list supplies both the text and
                // the coordinates.
                if(addressList.size() < 1) {
                    addressList.add(orgAddrs.get(0).getLocationAddr());
                    card.setLat(orgAddrs.get(0).getLat());
                    card.setLng(orgAddrs.get(0).getLng());
                }
            }
            List<ContactWay> contacts = CollectionFactory.createArrayList();
            // The first contact is always the short name with the clue's mobile, tagged 4; a
            // leader tagged 1 follows only if the leader phone is non-blank, then each org contact
            // tagged 2.
            contacts.add(new ContactWay(dmOrgInfo.getShortName(), clueInfo.getMobile(),
                    4));

            // 联系人
            if (StringUtils.isNotBlank(dmOrgInfo.getLeaderPhone())) {
                contacts.add(new ContactWay(dmOrgInfo.getLeaderName(), dmOrgInfo.getLeaderPhone(),
                        1));
            }

            List<DmOrgContact> docList = dmOrgContactDao.getOrgContactList(dmOrgInfo.getOrgId());
            if (docList != null) {
                for (DmOrgContact doc : docList) {
                    contacts.add(new ContactWay(doc.getName(), doc.getPhone(),
                            2));
                }
            }

            card.setContacts(contacts);

        }

        card.setAddress(addressList);
        return card;
    }

    private CustomerCard getSellClueTeacherCard(SellClueInfo clueInfo) {
        CustomerCard card = new CustomerCard();
        card.setCustomerId(clueInfo.getId());

        List<String> addressList = new ArrayList<String>();


        // 姓名
        if (StringUtils.isNotBlank(clueInfo.getContact())) {
            // The name comes from the clue, not the teacher record, so it is set even when no
            // teacher is found.
            card.setName(clueInfo.getContact());
        } else if (StringUtils.isNotBlank(clueInfo.getMobile())) {
            card.setName(clueInfo.getMobile());
        } else {
            logger.info("[Card] teacher's name and phone is all none,id=" + clueInfo.getObjectId());
        }

        DmTeacher dmTeacher = dmTeacherDao.getById(clueInfo.getObjectId());

        // Without a teacher record the card has no avatar, coordinates or contacts, only an empty
        // address list.
        if (dmTeacher != null) {

            // 头像
            if (dmTeacher.getAvatarType() != null && dmTeacher.getAvatarType() == 2){
                String avatorUrl = storageService.getFileUrlById(dmTeacher.getAvatar());
                card.setAvatar(avatorUrl);
            }
                
            if (dmTeacher.getAvatarType() != null && dmTeacher.getAvatarType() == 1){
                String avatorUrl = dmStorageDao.getUrlById(dmTeacher.getAvatar());
                card.setAvatar(avatorUrl);
            }

            // 地址
            List<DmUserAddress> userAddrs = mobileUserAddressDao.getAddressListByUid(dmTeacher.getUserId());
            if (userAddrs != null && userAddrs.size() > 0) {
                // 只取第一个地址
                addressList.add(userAddrs.get(0).getLocationAddr());
                card.setLat(userAddrs.get(0).getLat());
                card.setLng(userAddrs.get(0).getLng());
            }

            List<ContactWay> contacts = CollectionFactory.createArrayList();
            // A single contact pairs the teacher's real name with the clue's mobile, tagged 3.
            contacts.add(new ContactWay(dmTeacher.getRealName(), clueInfo.getMobile(),
                    3));
            card.setContacts(contacts);

        }
        card.setAddress(addressList);
        return card;
    }


    private String getSellClueKey(Long customerId) {
        // The id is appended as is; a null id becomes the text "null" in the key.
        return SELLCLUE_KEY_PREFIX + customerId;
    }

    private String getExtOrgKey(Long customerId) {
        return EXT_ORG_KEY_PREFIX + customerId;
    }

    private String getExtTeacherKey(Long customerId) {
        return EXT_TEACHER_KEY_PREFIX + customerId;
    }


}
