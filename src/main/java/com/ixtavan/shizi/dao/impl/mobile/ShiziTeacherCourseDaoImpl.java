/*
 * Reads teacher course rows for one user through Hibernate, reusing CommonDaoImpl's generic DAO
 * plumbing typed on ExtTeacherCourse with Long keys. The SessionFactory arrives by qualified
 * injection, and the query method then runs native SQL on that factory's current session.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import com.ixtavan.shizi.dao.impl.CommonDaoImpl;
import com.ixtavan.shizi.dao.mobile.ShiziTeacherCourseDao;
import com.ixtavan.shizi.po.mobile.ExtTeacherCourse;

import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class ShiziTeacherCourseDaoImpl extends CommonDaoImpl<ExtTeacherCourse, Long> implements ShiziTeacherCourseDao{

	public ShiziTeacherCourseDaoImpl() {
		this(ExtTeacherCourse.class);
	}

	public ShiziTeacherCourseDaoImpl(Class<ExtTeacherCourse> poClass) {
		super(poClass);
	}
	
	/**
	 * Overridden so that injection picks the bean named sessionFactoryService; the work is
	 * delegated to the base setter.
	 */
	@Override
	@Autowired
	@Qualifier(value = "sessionFactoryService")
	public void setSessionFactory(SessionFactory sessionFactory) {
		super.setSessionFactory(sessionFactory);
	}

	/* (non-Javadoc)
	 * @see com.ixtavan.shizi.dao.mobile.ShiziTeacherCourseDao#selectShiziTeacherCourseList(java.lang.Long)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<ExtTeacherCourse> selectShiziTeacherCourseList(Long userId) {
		String sql="select * from yunying.sz_teacher_course where user_id=:userId";
		SQLQuery sqlQuery=getSession().createSQLQuery(sql);
		sqlQuery.setParameter("userId", userId);
		// addEntity maps each row returned by select * onto ExtTeacherCourse, so the table must
		// supply every mapped column.
		sqlQuery.addEntity(ExtTeacherCourse.class);
		List<ExtTeacherCourse> list=(List<ExtTeacherCourse>) sqlQuery.list();
		return list;
	}
}
