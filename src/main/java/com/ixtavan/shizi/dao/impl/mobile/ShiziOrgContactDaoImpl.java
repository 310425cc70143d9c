/*
 * Loads the contact rows of one organisation from yunying.sz_org_contact with native SQL on a
 * Hibernate session, mapping each row to an ExtOrgContact entity.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import com.ixtavan.shizi.dao.impl.CommonDaoImpl;
import com.ixtavan.shizi.dao.mobile.ShiziOrgContactDao;
import com.ixtavan.shizi.po.mobile.ExtOrgContact;

import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class ShiziOrgContactDaoImpl extends CommonDaoImpl<ExtOrgContact, Long> implements ShiziOrgContactDao {

    /**
     * Delegates to the class-taking constructor with ExtOrgContact.
     */
    public ShiziOrgContactDaoImpl() {
        this(ExtOrgContact.class);
    }

    public ShiziOrgContactDaoImpl(Class<ExtOrgContact> poClass) {
        super(poClass);
    }

    @Override
    @Autowired
    @Qualifier("sessionFactoryService")
    public void setSessionFactory(SessionFactory sessionFactory) {
        super.setSessionFactory(sessionFactory);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<ExtOrgContact> selectShiziOrgContactByOrgId(Long orgId){
        String sql = "select * from yunying.sz_org_contact where org_id=:orgId";
        SQLQuery sqlQuery = getSession().createSQLQuery(sql);
        sqlQuery.setParameter("orgId", orgId);
        // addEntity maps the selected columns onto ExtOrgContact, so the table's columns must
        // match that entity's mapping. No matching rows gives an empty list.
        sqlQuery.addEntity(ExtOrgContact.class);
        List<ExtOrgContact> extList = sqlQuery.list();
        return extList;
    }

}
