/*
 * Provides the Hibernate DAO for BugRecord rows, with one native query that fetches records whose
 * is_email flag is 0.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.BugRecordDao;
import com.ixtavan.shizi.po.BugRecord;

import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class BugRecordDaoImpl extends CommonDaoImpl<BugRecord, Long> implements BugRecordDao {

    public BugRecordDaoImpl() {
        this(BugRecord.class);
    }

    public BugRecordDaoImpl(Class<BugRecord> poClass) {
        super(poClass);
    }

    /**
     * The qualifier here differs from the "sessionFactoryProd" qualifier on the inherited field,
     * and both write the same field through super.setSessionFactory.
     */
    @Override
    @Autowired
    @Qualifier("sessionFactoryService")
    public void setSessionFactory(SessionFactory sessionFactory) {
        super.setSessionFactory(sessionFactory);
    }

    @Override
    public List<BugRecord> selectEmailBugs() {
        // Returns at most 20 rows per call, with no ORDER BY, so which 20 is not fixed; addEntity
        // maps the "select *" columns onto BugRecord.
        String sql = "select * from yunying.sz_bug_record where is_email = 0 limit 20";
        return this.getSession().createSQLQuery(sql).addEntity(BugRecord.class).list();
    }
}
