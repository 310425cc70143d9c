/*
 * Keeps in-memory lookup maps for sell-clue processing: org and teacher data by org id, address
 * and course lists by owner id, accounts by mobile or phone, open-role accounts by uid, and the
 * latest follow records by user id. Each fill method loads one map from a query result, and the
 * matching find method reads it back, returning null for any key that was never loaded. Fill the
 * maps before calling the find methods. The maps are public and mutable, so any caller can read or
 * change the shared state directly.
 */
package com.ixtavan.shizi.po.mobile;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.shizi.dto.mobile.MobileOrgInfoDto;
import com.ixtavan.shizi.enums.SellClueFollowRecordType;
import com.ixtavan.shizi.po.FollowRecord;
import com.ixtavan.shizi.po.User;
import com.ixtavan.shizi.po.org.OrgAccount;
import com.ixtavan.shizi.util.GenericsUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 销售线索所依赖的多种资源的缓存
 */
public class SellClueCompositeResourcesCache {

    public Map<Long, DmOrgInfo> allDmOrgInfoCache = new HashMap<Long, DmOrgInfo>();
    public Map<Long, DmTeacher> allDmTeacherCache = new HashMap<Long, DmTeacher>();
    public Map<Long, List<DmOrgAddress>> allDmOrgAddress = new HashMap<Long, List<DmOrgAddress>>();
    public Map<Long, List<DmUserAddress>> allDmUserAddress = new HashMap<Long, List<DmUserAddress>>();
    public Map<Long, List<DmTeacherCourse>> allDmUserCourse = new HashMap<Long, List<DmTeacherCourse>>();
    public Map<Integer, AccountDto> allOpenRoleAccount = new HashMap<Integer, AccountDto>();
    public Map<Long, FollowRecord> lastFollowSellclueCache = new HashMap<Long, FollowRecord>();
    public Map<Long, FollowRecord> lastTransmitSellClueCache = new HashMap<Long, FollowRecord>();
    public Map<Long, DmOrgContact> allDmOrgContact = new HashMap<Long, DmOrgContact>();

    public Map<String, OrgAccount> allOrgAccounts = new HashMap<String, OrgAccount>();
    public Map<String, User> allUserAccounts = new HashMap<String, User>();
    public Map<String, MobileOrgInfoDto> allAgreementOrgInfo = new HashMap<String, MobileOrgInfoDto>();
    public Map<String, ShiziTeacherInfo> allAgreementTeacherInfo = new HashMap<String, ShiziTeacherInfo>();

    /**
     * The map is cleared first, so the list replaces earlier contents. Accounts are keyed by
     * mobile, and when two accounts share a mobile the later one in the list wins. The next three
     * fill methods follow the same rule with their own key.
     */
    public void fillAllOrgAccounts(List<OrgAccount> orgAccounts) {
        allOrgAccounts.clear();
        for (OrgAccount orgAccount : orgAccounts) {
            String name = orgAccount.getMobile();
            allOrgAccounts.put(name, orgAccount);
        }
    }

    public void fillAllUserAccounts(List<User> userAccounts) {
        allUserAccounts.clear();
        for (User user : userAccounts) {
            String name = user.getMobile();
            allUserAccounts.put(name, user);
        }
    }

    public void fillAllAgreementOrgInfos(List<MobileOrgInfoDto> mobileOrgInfoDtos) {
        allAgreementOrgInfo.clear();
        for (MobileOrgInfoDto temp : mobileOrgInfoDtos) {
            String phone = temp.getPhone();
            allAgreementOrgInfo.put(phone, temp);
        }
    }

    public void fillAllAgreementTeacherInfos(List<ShiziTeacherInfo> shiziTeacherInfos) {
        allAgreementTeacherInfo.clear();
        for (ShiziTeacherInfo temp : shiziTeacherInfos) {
            String mobile = temp.getMobile();
            allAgreementTeacherInfo.put(mobile, temp);
        }
    }

    public FollowRecord findLastTransmitSellClueExtend(Long sellClueExtendId) {
        return lastTransmitSellClueCache.get(sellClueExtendId);
    }

    public FollowRecord findLastFollowSellclue(Long sellClueId) {
        return lastFollowSellclueCache.get(sellClueId);
    }

    /**
     * Unlike the Dm* fill methods further down, this one clears before the empty check, so a null
     * or empty list leaves no contacts. Each org keeps one contact, the last one listed.
     */
    public void fillAllDmOrgContact(List<DmOrgContact> dmOrgContacts) {
        allDmOrgContact.clear();
        if (GenericsUtils.isNullOrEmpty(dmOrgContacts)) {
            return;
        }
        for (DmOrgContact dmOrgContact : dmOrgContacts) {
            allDmOrgContact.put(dmOrgContact.getOrgId(), dmOrgContact);
        }
    }

    public DmOrgContact findDmOrgContact(Long orgId) {
        return allDmOrgContact.get(orgId);
    }

    /**
     * Merges without clearing, so uids from earlier calls stay; a uid that appears again takes the
     * new account.
     */
    public void fillAllOpenRoleAccount(Map<Integer, AccountDto> accountDtoMap) {
        allOpenRoleAccount.putAll(accountDtoMap);
    }

    /**
     * 需要获得最后一条跟进记录,分为商质跟进记录和转介绍跟进记录
     */
    public void fillAllTrackRecordMap(List<FollowRecord> lastFollowSellclueTrackMap) {
        // Both maps are cleared together so that records from an earlier load cannot survive.
        lastFollowSellclueCache.clear();
        lastTransmitSellClueCache.clear();
        for (FollowRecord followRecord : lastFollowSellclueTrackMap) {
            Long relId = followRecord.getUserId();
            if (lastFollowSellclueCache.get(relId) == null) {
                lastFollowSellclueCache.put(relId, followRecord);
            } else if (followRecord.getOpTime().after(lastFollowSellclueCache.get(relId).getOpTime())) {
                lastFollowSellclueCache.put(relId, followRecord);
            }
            // Only records that map to type 1 reach the transmit cache; every other type only
            // competes in lastFollowSellclueCache.
            int type = SellClueFollowRecordType.changeSellCLueFollowTypeToShizi(followRecord.getOpType());
            // 1: 转介绍跟进记录
            if (type == 1) {
                FollowRecord sellClueExtendTemp = lastTransmitSellClueCache.get(relId);
                if (sellClueExtendTemp == null) {
                    sellClueExtendTemp = followRecord;
                    lastTransmitSellClueCache.put(relId, sellClueExtendTemp);
                } else if (!followRecord.getOpTime().after(sellClueExtendTemp.getOpTime())) {
                    // A record that is not newer is not kept, so its detail is left unchanged.
                    continue;
                } else {
                    sellClueExtendTemp = followRecord;
                    lastTransmitSellClueCache.put(relId, sellClueExtendTemp);
                }
                // Strips tags from every record kept, e.g. "<b>ok</b>" becomes "ok". This writes into
                // the caller's FollowRecord, which may also be held in lastFollowSellclueCache.
                if (sellClueExtendTemp.getDetail() != null) {
                    sellClueExtendTemp.setDetail(sellClueExtendTemp.getDetail().replaceAll("<[^>]+>", ""));
                }
            }
        }
    }

    /**
     * 通过openRoleUid获得用户
     */
    public AccountDto getUserByOpenRoleUid(Integer openRoleUid) {
        return allOpenRoleAccount.get(openRoleUid);
    }

    public void fillAllDmOrgInfoCache(List<DmOrgInfo> allDmOrgInfoCaches) {
        // A null or empty list returns before clear(), so the previous cache stays in place. The
        // address and course fill methods below behave the same way.
        if (GenericsUtils.isNullOrEmpty(allDmOrgInfoCaches)) {
            return;
        }
        allDmOrgInfoCache.clear();
        for (DmOrgInfo dmOrg : allDmOrgInfoCaches) {
            Long orgId = dmOrg.getId();
            allDmOrgInfoCache.put(orgId, dmOrg);
        }
    }

    public void fillAllDmTeacherCache(List<DmTeacher> dmTeachers) {
        if (GenericsUtils.isNullOrEmpty(dmTeachers)) {
            return;
        }
        allDmTeacherCache.clear();
        for (DmTeacher dmTeacher : dmTeachers) {
            // Teachers are keyed by getOrgId, one per key with the last one winning, and
            // findDmTeacher looks them up by that same key.
            allDmTeacherCache.put(dmTeacher.getOrgId(), dmTeacher);
        }
    }

    public void fillAllDmUserAddress(List<DmUserAddress> dmUserAddresses) {
        if (GenericsUtils.isNullOrEmpty(dmUserAddresses)) {
            return;
        }
        allDmUserAddress.clear();
        // Groups addresses by userId, keeping input order within each list.
        for (DmUserAddress dmUserAddress : dmUserAddresses) {
            List<DmUserAddress> dmTeacherAddresses = allDmUserAddress.get(dmUserAddress.getUserId());
            if (dmTeacherAddresses == null) {
                dmTeacherAddresses = new ArrayList<DmUserAddress>();
                allDmUserAddress.put(dmUserAddress.getUserId(), dmTeacherAddresses);
            }
            dmTeacherAddresses.add(dmUserAddress);
        }
    }

    public void fillAllDmUesrCourse(List<DmTeacherCourse> dmTeacherCourses) {
        if (GenericsUtils.isNullOrEmpty(dmTeacherCourses)) {
            return;
        }
        allDmUserCourse.clear();
        for (DmTeacherCourse dmTeacherCourse : dmTeacherCourses) {
            // Groups courses by userId, keeping input order within each list.
            List<DmTeacherCourse> dmTeacherList = allDmUserCourse.get(dmTeacherCourse.getUserId());
            if (dmTeacherList == null) {
                dmTeacherList = new ArrayList<DmTeacherCourse>();
                allDmUserCourse.put(dmTeacherCourse.getUserId(), dmTeacherList);
            }
            dmTeacherList.add(dmTeacherCourse);
        }
    }

    public void fillAllDmOrgAddress(List<DmOrgAddress> dmOrgAddresses) {
        if (GenericsUtils.isNullOrEmpty(dmOrgAddresses)) {
            return;
        }
        allDmOrgAddress.clear();
        for (DmOrgAddress dmOrgAddress : dmOrgAddresses) {
            // Groups addresses by orgId, keeping input order within each list.
            List<DmOrgAddress> dmTeacherAddresses = allDmOrgAddress.get(dmOrgAddress.getOrgId());
            if (dmTeacherAddresses == null) {
                dmTeacherAddresses = new ArrayList<DmOrgAddress>();
                allDmOrgAddress.put(dmOrgAddress.getOrgId(), dmTeacherAddresses);
            }
            dmTeacherAddresses.add(dmOrgAddress);
        }
    }

    public DmOrgInfo findDmOrgInfo(Long objectId) {
        return allDmOrgInfoCache.get(objectId);
    }

    public DmTeacher findDmTeacher(Long objectId) {
        return allDmTeacherCache.get(objectId);
    }

    /**
     * Returns the list held in the map itself, so changes to it alter the cache.
     */
    public List<DmOrgAddress> findDmOrgAddress(Long objectId) {
        return allDmOrgAddress.get(objectId);
    }

    public List<DmUserAddress> findDmUserAddress(Long objectId) {
        return allDmUserAddress.get(objectId);
    }

    public List<DmTeacherCourse> findDmTeacherCourse(Long objectId) {
        return allDmUserCourse.get(objectId);
    }

    /**
     * True only when createDate exists and is strictly later than updateDate, or when updateDate
     * is null. For example, equal dates give false, and a null createDate always gives false.
     */
    public static boolean compareDate(Date createDate, Date updateDate) {
        if (createDate == null) {
            return false;
        }
        if (updateDate == null) {
            return true;
        }
        return createDate.after(updateDate);
    }
}
