/*
 * Reads org info and org photos through Hibernate on the session inherited from CommonDaoImpl. It
 * uses Criteria for lookups by org id, name or short name, and native SQL for photos. Batch
 * lookups return maps keyed by org id.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.OrgInfoDao;
import com.ixtavan.shizi.po.org.OrgInfo;
import com.ixtavan.shizi.po.org.OrgPhoto;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class OrgInfoDaoImpl extends CommonDaoImpl<OrgInfo, Integer> implements OrgInfoDao {

	public OrgInfoDaoImpl() {
		this(OrgInfo.class);
	}

	public OrgInfoDaoImpl(Class<OrgInfo> poClass) {
		super(poClass);
	}

	@Override
	public Map<Long, OrgInfo> getByOrgIds(Collection<Long> orgIds) {
		if (orgIds == null || orgIds.isEmpty()) {
			return Collections.emptyMap();
		}
		Criteria criteria = getSession().createCriteria(OrgInfo.class);
		criteria.add(Restrictions.in("orgId", orgIds));
		List<OrgInfo> orgInfos = criteria.list();
		if (orgInfos == null || orgInfos.isEmpty()) {
			return Collections.emptyMap();
		}
		Map<Long, OrgInfo> result = new HashMap<>(orgInfos.size());
		for (OrgInfo orgInfo : orgInfos) {
			result.put(orgInfo.getOrgId(), orgInfo);
		}
		return result;
	}

	@Override
	public OrgInfo getByOrgName(String orgName) {
		Criteria criteria = getSession().createCriteria(OrgInfo.class);
		criteria.add(Restrictions.eq("name", orgName));
		List<OrgInfo> list = criteria.list();
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	@Override
	public OrgInfo getByShortName(String shortName) {
		Criteria criteria = getSession().createCriteria(OrgInfo.class);
		criteria.add(Restrictions.eq("shortName", shortName));
		List<OrgInfo> list = criteria.list();
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	@Override
	public Map<Long, OrgPhoto> getPhotosByOrgIds(Collection<Long> orgIds) {
		if (orgIds == null || orgIds.isEmpty()) {
			return Collections.emptyMap();
		}
		// Only photos with category 1 that are not deleted (isDel=0) are selected.
		final String sql = "select id,org_id,category,storage_id from yunying.org_photo where org_id in (:orgIds) and category=1 and isDel=0;";
		SQLQuery sqlQuery = getSession().createSQLQuery(sql);
		// each id is bound separately so the IN clause matches all of them
		sqlQuery.setParameterList("orgIds", orgIds);
		// addEntity maps each native row onto the OrgPhoto entity, so the selected columns must
		// cover its mapped properties.
		sqlQuery.addEntity(OrgPhoto.class);
		List<OrgPhoto> photos = sqlQuery.list();
		if (photos == null || photos.isEmpty()) {
			return Collections.emptyMap();
		}
		Map<Long, OrgPhoto> result = new HashMap<>(photos.size());
		// An org with several matching photos keeps only the last one returned, since each put
		// replaces the previous photo for that org id.
		for (OrgPhoto photo : photos) {
			result.put(photo.getOrgId(), photo);
		}
		return result;
	}

}
