/*
 * Hibernate-backed access to GlobalTrackRecord built on CommonDaoImpl, adding one criteria lookup
 * by user, time, operator and a fixed op type.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.GlobalTrackRecordDao;
import com.ixtavan.shizi.po.mobile.GlobalTrackRecord;
import com.ixtavan.shizi.util.GenericsUtils;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class GlobalTrackRecordDaoImpl extends CommonDaoImpl<GlobalTrackRecord, Long> implements GlobalTrackRecordDao {

	public GlobalTrackRecordDaoImpl() {
		this(GlobalTrackRecord.class);
	}
	
	public GlobalTrackRecordDaoImpl(Class<GlobalTrackRecord> poClass) {
		super(poClass);
	}
	
	/**
	 * Overridden so Spring injects the session factory qualified as sessionFactoryService into the
	 * inherited base.
	 */
	@Override
	@Autowired
	@Qualifier("sessionFactoryService")
    public void setSessionFactory(SessionFactory sessionFactory) {
        super.setSessionFactory(sessionFactory);
    }

	@Override
	public GlobalTrackRecord findRecordByClueIdAndOpTime(Long clueId,
			Date optime, Integer opId) {
		// Matches userId against clueId, the exact opTime, opId and opType 108; the method returns
		// the first listed match, or null when there is none, with no ordering applied.
		Criteria criteria = getSession().createCriteria(GlobalTrackRecord.class); 
		criteria.add(Restrictions.eq("userId", clueId)).add(Restrictions.eq("opTime", optime)).add(Restrictions.eq("opId", opId)).add(Restrictions.eq("opType", 108));
		List<GlobalTrackRecord> ret = criteria.list();
		if(GenericsUtils.isNullOrEmpty(ret)) return null;
		
		return ret.get(0);
	}
}
