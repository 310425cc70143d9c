/*
 * Looks up failed verification records for a set of teachers through Hibernate Criteria and groups
 * them by teacher id. The query runs inside a BatchQueryCallback given to MapBatchQueryTemplate,
 * which passes it a collection of tids and builds the final map from what the callback returns.
 * Only records whose secondaryType is a key of BizConf.VERIFY_SECONDARY_TYPE_MAP, whose result is
 * present and non-zero, and whose verifyStatus is FAIL are returned.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dao.TeacherVerifyDao;
import com.ixtavan.shizi.enums.org.VerifyStatus;
import com.ixtavan.shizi.po.teacher.TeacherVerify;
import com.ixtavan.shizi.util.querytempletes.BatchQueryCallback;
import com.ixtavan.shizi.util.querytempletes.MapBatchQueryTemplate;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class TeacherVerifyDaoImpl extends CommonDaoImpl<TeacherVerify, Long> implements TeacherVerifyDao {

	/**
	 * The no-arg constructor lets Spring create the bean while still handing the entity class to
	 * CommonDaoImpl.
	 */
	public TeacherVerifyDaoImpl() {
		this(TeacherVerify.class);
	}

	public TeacherVerifyDaoImpl(Class<TeacherVerify> poClass) {
		super(poClass);
	}

	@Override
	public Map<Long, List<TeacherVerify>> getFailTeacherVerifiesByUserIds(
			Set<Long> tids) {
		MapBatchQueryTemplate<Long, Long, List<TeacherVerify>> bqTemp = new MapBatchQueryTemplate<Long, Long, List<TeacherVerify>>();
		return bqTemp.batchQuery(tids,
				new BatchQueryCallback<Long, Map<Long, List<TeacherVerify>>>() {
					@Override
					public Map<Long, List<TeacherVerify>> doQuery(
							Collection<Long> tids) {
						// Teachers with no matching record get no entry at all, rather than an
						// empty list.
						Map<Long, List<TeacherVerify>> teacherVerifyByCertId = new HashMap<Long, List<TeacherVerify>>();

						if (tids != null && tids.size() > 0) {
							Criteria criteria = getSession().createCriteria(
									TeacherVerify.class);
							criteria.add(Restrictions.in("tid", tids));
							criteria.add(Restrictions.in("secondaryType",
									BizConf.VERIFY_SECONDARY_TYPE_MAP.keySet()));
							// Hibernate's ne does not match null values; the isNotNull below
							// states that null results are excluded too.
							criteria.add(Restrictions.ne("result", 0));
							criteria.add(Restrictions.isNotNull("result"));
							criteria.add(Restrictions.eq("verifyStatus",
									VerifyStatus.FAIL.getStatus()));

							List<TeacherVerify> result = criteria.list();
							if (result != null) {
								for (TeacherVerify teacherVerify : result) {
									// Groups rows by tid, creating the list the first time a tid
									// appears, so a teacher with three failed records maps to a
									// list of three.
									List<TeacherVerify> temp = teacherVerifyByCertId
											.get(teacherVerify.getTid());
									if (temp == null) {
										temp = new LinkedList<TeacherVerify>();
										teacherVerifyByCertId.put(
												teacherVerify.getTid(), temp);
									}
									temp.add(teacherVerify);
								}
							}
						}
						return teacherVerifyByCertId;
					}
				});
	}

}
