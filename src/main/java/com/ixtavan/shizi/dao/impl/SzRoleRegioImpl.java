/*
 * Hibernate DAO for SzRoleRegio that inherits common operations from CommonDaoImpl. It adds a
 * Criteria query listing an area's records whose valid flag is 1.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.po.SzRoleRegio;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class SzRoleRegioImpl extends CommonDaoImpl<SzRoleRegio, Long> implements
        SzRoleRegioDao {

    public SzRoleRegioImpl() {
        super(SzRoleRegio.class);
    }

    /**
     * Overridden so that Spring injects the session factory bean named sessionFactoryService
     * through the inherited setter.
     */
    @Override
    @Autowired
    @Qualifier("sessionFactoryService")
    public void setSessionFactory(SessionFactory sessionFactory) {
        super.setSessionFactory(sessionFactory);
    }

    @Override
    public List<SzRoleRegio> listAllSzRoleRegio(Long areaId) {
        Criteria criteria = getSession().createCriteria(SzRoleRegio.class);
        // Both restrictions are ANDed, so records of the area with any other valid value are left
        // out.
        criteria.add(Restrictions.eq("areaId", areaId));
        criteria.add(Restrictions.eq("valid", 1));
        return criteria.list();
    }

}
