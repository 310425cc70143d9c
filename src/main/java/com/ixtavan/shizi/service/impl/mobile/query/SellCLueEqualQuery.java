/*
 * Answers exact-match organization lookups against the DM tables and turns each hit into a
 * sell-clue record. Name, short name, account mobile and contact phone each resolve one DmOrgInfo
 * first. getSellCLueInfoByDmOrgInfo then fetches the clue by that record's id with object type 3.
 * Teacher phone reads the clue table directly, and leader phone can return several clues.
 * Single-result lookups return null when any step finds nothing.
 */
package com.ixtavan.shizi.service.impl.mobile.query;

import com.ixtavan.shizi.dao.DmOrgAccountDao;
import com.ixtavan.shizi.dao.DmOrgContactDao;
import com.ixtavan.shizi.dao.DmOrgInfoDao;
import com.ixtavan.shizi.dao.SellClueInfoDao;
import com.ixtavan.shizi.po.SellClueInfo;
import com.ixtavan.shizi.po.mobile.DmOrgAccount;
import com.ixtavan.shizi.po.mobile.DmOrgContact;
import com.ixtavan.shizi.po.mobile.DmOrgInfo;
import com.ixtavan.shizi.service.mobile.query.EqualQuery;
import com.ixtavan.shizi.util.CollectionUtils;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("sellCLueEqualQuery")
public class SellCLueEqualQuery extends EqualQuery<SellClueInfo, SellClueInfo> {
    @Autowired
    private SellClueInfoDao sellClueInfoDao;
    @Autowired
    private DmOrgAccountDao dmOrgAccountDao;
    @Autowired
    private DmOrgInfoDao dmOrgInfoDao;
    @Autowired
    private DmOrgContactDao dmOrgContactDao;
    @Override
    protected SellClueInfo queryOrgName(String name) {
        return getSellCLueInfoByDmOrgInfo(dmOrgInfoDao.getOrgInfoByName(name));
    }
    @Override
    protected SellClueInfo queryOrgShortName(String shortName) {
        return getSellCLueInfoByDmOrgInfo(dmOrgInfoDao.getOrgInfoByShortName(shortName));
    }
    @Override
    protected SellClueInfo queryOrgPhone(String phone) {
        DmOrgAccount account = dmOrgAccountDao.getAccountByMobile(phone);
        if(account != null){
            // The account's own id is passed as the org id for the DmOrgInfo lookup.
            return getSellCLueInfoByDmOrgInfo(dmOrgInfoDao.getOrgInfoByOrgId(account.getId()));
        }
        return null;
    }
    @Override
    public List<SellClueInfo> queryOrgLeaderPhone(String phone) {
        List<DmOrgInfo> dmOrgInfos = dmOrgInfoDao.getOrgInfoByLeaderPhone(phone);
        // A null DAO result gives an empty list, never null, so callers can iterate without
        // checking.
        if(dmOrgInfos != null){
            // Collects the id of each matched DmOrgInfo so all their clues are fetched in one
            // call.
            List<Long> ids = CollectionUtils.toKeyList(dmOrgInfos, "id", DmOrgInfo.class);
            return sellClueInfoDao.getSellClueByObjIds(ids, 3);
        }
        return Collections.emptyList();
    }
    @Override
    public SellClueInfo queryOrgContactPhone(String phone) {
        // The org id argument is null here, so only the phone is given to the contact lookup.
        DmOrgContact contact = dmOrgContactDao.getDmOrgContactByOrgIdAndPhone(null, phone);
        if(contact != null){
            return getSellCLueInfoByDmOrgInfo(dmOrgInfoDao.getOrgInfoByOrgId(contact.getOrgId()));
        }
        return null;
    }
    @Override
    public SellClueInfo queryTeacherPhone(String phone) {
        List<SellClueInfo> list = sellClueInfoDao.getInfoByMobile(phone);
        // Several clues can share a mobile number; only the first one in DAO order is returned.
        if(list != null && list.size() > 0){
            return list.get(0);
        }
        return null;
    }

    /**
     * Null-tolerant bridge from a DmOrgInfo to its sell clue, used by four lookups. Example: a
     * DmOrgInfo with id 42 yields getSellClueByObjId(42, 3).
     */
    private SellClueInfo getSellCLueInfoByDmOrgInfo(DmOrgInfo dmOrgInfo) {
        if (dmOrgInfo != null) {
            return sellClueInfoDao.getSellClueByObjId(dmOrgInfo.getId(),
                    3);
        }
        return null;
    }
}
