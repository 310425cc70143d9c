/*
 * Looks up extended teacher records in yunying.sz_teacher_ext by one user id, by name, or by a
 * list of user ids, using native SQL on the current Hibernate session. Every query maps rows onto
 * ExtTeacherInfo with addEntity. The qualified setter must have supplied the session factory
 * before any query runs.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import com.ixtavan.shizi.dao.impl.CommonDaoImpl;
import com.ixtavan.shizi.dao.mobile.ShiziTeacherExtDao;
import com.ixtavan.shizi.po.mobile.ExtTeacherInfo;

import java.util.Collections;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class ShiziTeacherExtDaoImpl extends CommonDaoImpl<ExtTeacherInfo,Long> implements ShiziTeacherExtDao {
	private final Logger logger = LoggerFactory.getLogger(ShiziTeacherExtDaoImpl.class);
	
	public ShiziTeacherExtDaoImpl() {
		this(ExtTeacherInfo.class);
	}
	
	public ShiziTeacherExtDaoImpl(Class<ExtTeacherInfo> poClass) {
		super(poClass);
	}

	/**
	 * Overridden to add qualified injection of the sessionFactoryService bean; the work stays in
	 * the base setter.
	 */
	@Override
	@Autowired
	@Qualifier(value = "sessionFactoryService")
	public void setSessionFactory(SessionFactory sessionFactory) {
		super.setSessionFactory(sessionFactory);
	}

	/* (non-Javadoc)
	 * @see com.ixtavan.shizi.dao.mobile.ShiziTeacherExtDao#selectShiziTeacherExtByUserId(java.lang.Long)
	 * 根据User_Id查询扩展数据
	 */
	@Override
	public ExtTeacherInfo selectShiziTeacherExtByUserId(Long userId) {
		String sql="select * from yunying.sz_teacher_ext where user_id=:userId";
		SQLQuery sqlQuery=getSession().createSQLQuery(sql);
		sqlQuery.setParameter("userId", userId);
		logger.info("[Param] UserId="+userId);
		
		sqlQuery.addEntity(ExtTeacherInfo.class);
		@SuppressWarnings("unchecked")
		List<ExtTeacherInfo> extList = (List<ExtTeacherInfo>) sqlQuery.list();
		// Returns null when no row matches and also when more than one row matches; a record comes
		// back only when exactly one row matches.
		if(extList!=null && extList.size()==1){
			return extList.get(0);
		}else{
			return null;
		}
	}

	@Override
	public List<ExtTeacherInfo> selectShiziTeacherExtName(String name) {
		// This is an exact match on name, so teachers sharing a name all come back; no match gives
		// an empty list.
		String sql="select * from yunying.sz_teacher_ext where name=:name";
		SQLQuery sqlQuery=getSession().createSQLQuery(sql);
		sqlQuery.setParameter("name", name);
		sqlQuery.addEntity(ExtTeacherInfo.class);
		@SuppressWarnings("unchecked")
		List<ExtTeacherInfo> list = (List<ExtTeacherInfo>) sqlQuery.list();
		return list;
	}

	@Override
	public List<ExtTeacherInfo> selectShiziTeacherExtsByUserIds(List<Long> userIds) {
		// A null or empty id list returns early, because expanding it would leave an empty in ()
		// clause; the list returned here is immutable.
		if(userIds==null||userIds.size()<1){
			return Collections.emptyList();
		}
		String sql="select * from yunying.sz_teacher_ext where user_id in (:userIds)";
		SQLQuery sqlQuery=getSession().createSQLQuery(sql);
		// setParameterList expands the ids into one bound placeholder each, so [5, 9] becomes in
		// (?, ?).
		sqlQuery.setParameterList("userIds", userIds);
		logger.info("[Param] userIds="+userIds);
		sqlQuery.addEntity(ExtTeacherInfo.class);
		@SuppressWarnings("unchecked")
		List<ExtTeacherInfo> extList = (List<ExtTeacherInfo>) sqlQuery.list();
		return extList;
	}

}
