/*
 * Reads certificate-photo rows of yunying.sz_cert_photo as ExtCert entities, filtered by owning
 * object and customer type, through native SQL on the session CommonDaoImpl provides.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import com.ixtavan.shizi.dao.impl.CommonDaoImpl;
import com.ixtavan.shizi.dao.mobile.ExtCertDao;
import com.ixtavan.shizi.po.mobile.ExtCert;

import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class ExtCertDaoImpl extends CommonDaoImpl<ExtCert, Long> implements ExtCertDao {
	public ExtCertDaoImpl(){
		this(ExtCert.class);
	}
	public ExtCertDaoImpl(Class<ExtCert> poClass) {
		super(poClass);
	}

	/**
	 * The override carries the Autowired and Qualifier annotations, so the sessionFactoryService
	 * bean reaches the base class.
	 */
	@Override
	@Autowired
    @Qualifier("sessionFactoryService")
	public void setSessionFactory(SessionFactory sessionFactory) {
		super.setSessionFactory(sessionFactory);
	}

	@Override
	public List<ExtCert> selectExtCertList(Long entityId, int type) {
		// The type argument is matched against the customer_type column.
		String sql="select * from yunying.sz_cert_photo where object_id=:entityId and customer_type=:type";
		SQLQuery sqlQuery=this.getSession().createSQLQuery(sql);
		sqlQuery.setParameter("entityId", entityId);
		sqlQuery.setParameter("type", type);
		sqlQuery.addEntity(ExtCert.class);
		List<ExtCert> list=sqlQuery.list();
		return list;
	}
}
