/*
 * Repository for DmUser records that finds a user by mobile number with a Hibernate Criteria
 * query, using the session supplied by its generic base DAO.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.DmUserDao;
import com.ixtavan.shizi.po.mobile.DmUser;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

@Repository
public class DmUserDaoImpl extends CommonDaoImpl<DmUser, Long>implements DmUserDao {

    public DmUserDaoImpl() {
        this(DmUser.class);
    }

    public DmUserDaoImpl(Class<DmUser> poClass) {
        super(poClass);
    }

    @Override
    public DmUser getUserByMobile(String mobile) {
        Criteria criteria = getSession().createCriteria(DmUser.class);
        criteria.add(Restrictions.eq("mobile", mobile));
        List<DmUser> list = criteria.list();
        // Returns null when nothing matches; if several rows share the mobile, the first row
        // Hibernate returns is used, and the query sets no order.
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list.get(0);
    }

}
