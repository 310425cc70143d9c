/*
 * Loads teacher course rows through Hibernate Criteria on the sessionFactoryStatistics factory,
 * either for one user id or for a set of user ids.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.DmTeacherCourseDao;
import com.ixtavan.shizi.po.mobile.DmTeacherCourse;

import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class DmTeacherCourseDaoImpl extends CommonDaoImpl<DmTeacherCourse, Long> implements DmTeacherCourseDao {

	public DmTeacherCourseDaoImpl() {
		this(DmTeacherCourse.class);
	}

	public DmTeacherCourseDaoImpl(Class<DmTeacherCourse> poClass) {
		super(poClass);
	}

	/**
	 * Overrides the setter only to attach the qualifier that selects the injected session factory.
	 */
	@Override
	@Autowired
	@Qualifier(value = "sessionFactoryStatistics")
	public void setSessionFactory(SessionFactory sessionFactory) {
		super.setSessionFactory(sessionFactory);
	}

	@Override
	public List<DmTeacherCourse> getCourseListByUid(long userid) {
		Criteria criteria = getSession().createCriteria(DmTeacherCourse.class);
		// Returns every course row for the user with no order set, or an empty list when the user
		// has none.
		criteria.add(Restrictions.eq("userId", userid));
		return criteria.list();
	}

	@Override
	public List<DmTeacherCourse> getByUserIds(Set<Long> userIds) {
		// The whole set becomes one in restriction on userId, so all users' courses come back
		// mixed in a single list, with no grouping or order.
		return (List<DmTeacherCourse>) getSession().createCriteria(DmTeacherCourse.class)
				.add(Restrictions.in("userId", userIds)).list();
	}
}
