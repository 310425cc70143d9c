/*
 * Fetches the extension row of one organisation from yunying.sz_org_ext with native SQL on a
 * Hibernate session, mapping it to an ExtOrgInfo entity.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import com.ixtavan.shizi.dao.impl.CommonDaoImpl;
import com.ixtavan.shizi.dao.mobile.ShiziOrgExtDao;
import com.ixtavan.shizi.po.mobile.ExtOrgInfo;

import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class ShiziOrgExtDaoImpl extends CommonDaoImpl<ExtOrgInfo, Long> implements ShiziOrgExtDao {

    /**
     * Delegates to the class-taking constructor with ExtOrgInfo.
     */
    public ShiziOrgExtDaoImpl() {
        this(ExtOrgInfo.class);
    }

    public ShiziOrgExtDaoImpl(Class<ExtOrgInfo> poClass) {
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
    public ExtOrgInfo selectShiziOrgExtByOrgId(Long orgId){
        String sql = "select * from yunying.sz_org_ext where org_id=:orgId";
        SQLQuery sqlQuery = getSession().createSQLQuery(sql);
        sqlQuery.setParameter("orgId", orgId);
        sqlQuery.addEntity(ExtOrgInfo.class);
        List<ExtOrgInfo> extList = sqlQuery.list();
        // Returns a record only when exactly one row matches. Zero rows, or two rows for the same
        // org_id, both yield null.
        if(extList != null && extList.size() == 1) {
            return extList.get(0);
        }
        return null;
    }
}
