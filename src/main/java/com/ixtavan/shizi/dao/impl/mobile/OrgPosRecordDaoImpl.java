/*
 * Looks up POS-to-organisation link records through Hibernate Criteria on the session supplied by
 * CommonDaoImpl. The single lookups filter on posNumber or orgId and return the first match or
 * null. The collection lookup fetches the records for many POS numbers in one IN query.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import com.ixtavan.shizi.dao.impl.CommonDaoImpl;
import com.ixtavan.shizi.dao.mobile.OrgPosRecordDao;
import com.ixtavan.shizi.po.mobile.OrgPosRecord;
import com.ixtavan.shizi.util.GenericsUtils;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class OrgPosRecordDaoImpl extends CommonDaoImpl<OrgPosRecord, Long> implements OrgPosRecordDao {
    private Logger logger = Logger.getLogger(this.getClass());

    public OrgPosRecordDaoImpl() {
        super(OrgPosRecord.class);
    }

    /**
     * The Qualifier on this setter makes Spring inject the bean named sessionFactoryService, which
     * is then handed to the superclass.
     */
    @Override
    @Autowired
    @Qualifier("sessionFactoryService")
    public void setSessionFactory(SessionFactory sessionFactory) {
        super.setSessionFactory(sessionFactory);
    }

    @Override
    public OrgPosRecord findOrgPosRecordByPosNumber(String posNumber) {
        logger.info("[find pos number : ]" + posNumber);
        Criteria criteria = this.getSession().createCriteria(OrgPosRecord.class);
        criteria.add(Restrictions.eq("posNumber", posNumber));
        List<OrgPosRecord> list = criteria.list();
        logger.info("[find orgPosRecord is : ]" + list);
        // The criteria has no ordering, so if several rows share a POS number, the database
        // decides which one list.get(0) returns. An empty result yields null.
        if (GenericsUtils.notNullAndEmpty(list)) {
            return list.get(0);
        }
        return null;
    }

    /**
     * No-op.
     */
    @Deprecated
    @Override
    public void batchInsert(List<OrgPosRecord> records) {
    }

    @Override
    public OrgPosRecord findOrgPosRecordByOrgId(Long orgId) {
        logger.info("[find org_id :]"+orgId);
        Criteria criteria = this.getSession().createCriteria(OrgPosRecord.class);
        criteria.add(Restrictions.eq("orgId", orgId));
        List<OrgPosRecord> list = criteria.list();
        // Follows the same first-match-or-null rule as the POS-number lookup, keyed on orgId.
        if(GenericsUtils.notNullAndEmpty(list)){
            logger.info("[find some record ]"+list);
            return list.get(0);
        }
        logger.info("[find nothing ]");
        return null;
    }

    @Override
    public List<OrgPosRecord> listAllOrgPosRecordByPosNums(Collection<String> posNums) {
        // Null or empty input returns null rather than an empty list, so callers must null-check
        // before iterating. Otherwise every row whose posNumber is in posNums comes back in one
        // query.
        if(GenericsUtils.isNullOrEmpty(posNums)){
            return null;
        }
        Criteria criteria = this.getSession().createCriteria(OrgPosRecord.class);
        criteria.add(Restrictions.in("posNumber",posNums));
        return criteria.list();
    }
}
