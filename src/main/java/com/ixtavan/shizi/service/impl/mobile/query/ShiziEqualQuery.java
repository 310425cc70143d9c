/*
 * Exact-match organization lookups against the shizi tables, registered as shiziEqualQuery. Name
 * and short name go straight to OrgInfoDao. A mobile number is resolved to an OrgAccount and then
 * to that account's OrgInfo. A teacher mobile is resolved through RegisterTeacherDao. The class
 * extends EqualQuery without type arguments, which lets each override declare its own return type.
 */
package com.ixtavan.shizi.service.impl.mobile.query;

import com.ixtavan.shizi.dao.OrgAccountDao;
import com.ixtavan.shizi.dao.OrgInfoDao;
import com.ixtavan.shizi.dao.RegisterTeacherDao;
import com.ixtavan.shizi.dto.org.OrgContactor;
import com.ixtavan.shizi.po.mobile.ShiziTeacherInfo;
import com.ixtavan.shizi.po.org.OrgAccount;
import com.ixtavan.shizi.po.org.OrgInfo;
import com.ixtavan.shizi.service.mobile.query.EqualQuery;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("shiziEqualQuery")
public class ShiziEqualQuery extends EqualQuery{

    @Autowired
    private OrgInfoDao orgInfoDao;
    @Autowired
    private OrgAccountDao orgAccountDao;
    @Autowired
    private RegisterTeacherDao registerTeacherDao;

    @Override
    protected OrgInfo queryOrgName(String name) {
        return orgInfoDao.getByOrgName(name);
    }

    @Override
    protected OrgInfo queryOrgShortName(String shortName) {
        return orgInfoDao.getByShortName(shortName);
    }

    @Override
    protected OrgInfo queryOrgPhone(String phone) {
        OrgAccount account = orgAccountDao.findByMobile(phone);
        if(account != null){
            // getByOrgIds takes a list and returns a map keyed by id, so the single account id is
            // wrapped in a one-element list.
            Map<Long, OrgInfo> infoMap = orgInfoDao.getByOrgIds(Arrays.asList(account.getId()));
            if(!infoMap.isEmpty()){
                // Returns null if the map holds no entry for that id.
                return infoMap.get(account.getId());
            }
        }
        return null;
    }

    @Override
    public List<OrgInfo> queryOrgLeaderPhone(String phone) {
        return null;
    }

    @Override
    public OrgContactor queryOrgContactPhone(String phone) {
        return null;
    }

    @Override
    public ShiziTeacherInfo queryTeacherPhone(String phone) {
        return registerTeacherDao.selectRegisterTeacherInfoByMobile(phone);
    }
}
