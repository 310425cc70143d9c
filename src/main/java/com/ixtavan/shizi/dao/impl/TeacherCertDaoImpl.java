/*
 * Reads teacher certificate records through Hibernate Criteria queries on the tid property, for
 * one teacher or for a set of teachers. The set lookup hands its ids and a callback to
 * MapBatchQueryTemplate. The callback runs an IN query on the ids it receives and groups the rows
 * into lists keyed by tid.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.TeacherCertDao;
import com.ixtavan.shizi.po.teacher.TeacherCert;
import com.ixtavan.shizi.util.querytempletes.BatchQueryCallback;
import com.ixtavan.shizi.util.querytempletes.MapBatchQueryTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class TeacherCertDaoImpl extends CommonDaoImpl<TeacherCert, Long> implements TeacherCertDao {

	/**
	 * Passes TeacherCert as the entity class for the base DAO.
	 */
	public TeacherCertDaoImpl() {
		this(TeacherCert.class);
	}

	public TeacherCertDaoImpl(Class<TeacherCert> poClass) {
		super(poClass);

	}

	@Override
	public List<TeacherCert> getByTeacher(Long tid){
		Criteria criteria = getSession().createCriteria(TeacherCert.class);
		criteria.add(Restrictions.eq("tid", tid));
		return criteria.list();
	}

	@Override
	public Map<Long, List<TeacherCert>> getByTeachers(Set<Long> tids){
		MapBatchQueryTemplate<Long, Long, List<TeacherCert>> bqTemp = new MapBatchQueryTemplate<Long, Long, List<TeacherCert>>();
		return bqTemp.batchQuery(tids, new BatchQueryCallback<Long, Map<Long, List<TeacherCert>>>() {
			@Override
			public Map<Long, List<TeacherCert>> doQuery(Collection<Long> tids) {
				Map<Long, List<TeacherCert>> teacherCertsByTid = new HashMap<Long, List<TeacherCert>>();
				// A null or empty id collection yields an empty map without a query.
				if (tids != null && tids.size() > 0) {
					Criteria criteria = getSession().createCriteria(TeacherCert.class);
					criteria.add(Restrictions.in("tid",tids));
					List<TeacherCert> teacherCerts = criteria.list();
					for (TeacherCert teacherCert : teacherCerts) {
						// The list for a tid is created on first sight, so rows with tids 7, 7, 9
						// give {7: [a, b], 9: [c]}. Teachers without rows get no key.
						if (!teacherCertsByTid.containsKey(teacherCert.getTid())) {
							teacherCertsByTid.put(teacherCert.getTid(), new ArrayList<TeacherCert>());
						}
						teacherCertsByTid.get(teacherCert.getTid()).add(teacherCert);
					}
				}
				return teacherCertsByTid;
			}
		});
	}
	
}
