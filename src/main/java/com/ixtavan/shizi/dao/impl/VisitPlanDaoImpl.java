/*
 * Queries visit plans for one open role within a time range, using the service session factory
 * injected through the overridden setter. selectPlans returns the plans through Hibernate criteria
 * ordered by plan time, and selectCount counts rows of yunying.sz_visit_plan with the matching
 * open_role_uid and plan_time range using native SQL.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.VisitPlanDao;
import com.ixtavan.shizi.po.mobile.VisitPlan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class VisitPlanDaoImpl extends CommonDaoImpl<VisitPlan,Long> implements VisitPlanDao{

	public VisitPlanDaoImpl() {
        this(VisitPlan.class);
    }

    public VisitPlanDaoImpl(Class<VisitPlan> poClass) {
        super(poClass);
    }
	
	/**
	 * Overridden only so the qualifier picks the sessionFactoryService bean for this DAO's
	 * sessions.
	 */
	@Override
	@Autowired
	@Qualifier("sessionFactoryService")
	public void setSessionFactory(SessionFactory sessionFactory) {
		super.setSessionFactory(sessionFactory);
	}

	@Override
	public List<VisitPlan> selectPlans(int openRoleId, Date startTime, Date endTime) {
		Criteria criteria = this.getSession().createCriteria(VisitPlan.class);
		criteria.add(Restrictions.eq("openRoleUid",openRoleId));
		// between includes both endpoints, so plans exactly at startTime or endTime are returned.
		criteria.add(Restrictions.between("planTime", startTime, endTime));
		criteria.addOrder(Order.asc("planTime"));
		return criteria.list();
	}

	@Override
	public int selectCount(int openRoleId, Date startTime, Date endTime) {
		// A new formatter is created per call because SimpleDateFormat is not thread-safe. It
		// keeps whole seconds, so fractional seconds in the bounds are dropped.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuilder sb = new StringBuilder();
		sb.append("select count(id) from yunying.sz_visit_plan where open_role_uid=").append(openRoleId).append(" and plan_time between ")
			.append("'").append(sdf.format(startTime)).append("' and '").append(sdf.format(endTime)).append("'");
		SQLQuery query = getSession().createSQLQuery(sb.toString());
		// The driver decides which Number subtype the native count comes back as, so the result is
		// cast to Number before taking its int value.
		return ((Number)query.uniqueResult()).intValue();
	}

}
