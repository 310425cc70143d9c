/*
 * Queries organisation info rows through Hibernate on the sessionFactoryStatistics factory. It
 * supports single lookups by organisation id, exact name, short name or leader phone. It also
 * returns lists by id list, partial name, id-keyset batches and offset pages. Finally, it returns
 * sets of row ids or organisation ids that match sales-clue range filters. The two range methods
 * differ only in which property they project, and both delegate to listInfoByRangeParams, which
 * turns the request's range codes and optional found-date window into restrictions.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.DmOrgInfoDao;
import com.ixtavan.shizi.dto.request.GetSellClueRequest;
import com.ixtavan.shizi.po.mobile.DmOrgInfo;
import com.ixtavan.shizi.util.GenericsUtils;
import com.ixtavan.shizi.util.TimeUtils;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

@Repository
public class DmOrgInfoDaoImpl extends CommonDaoImpl<DmOrgInfo, Long> implements DmOrgInfoDao {
	private final Logger logger = LoggerFactory.getLogger(DmOrgInfoDaoImpl.class);

	public DmOrgInfoDaoImpl() {
		this(DmOrgInfo.class);
	}

	public DmOrgInfoDaoImpl(Class<DmOrgInfo> poClass) {
		super(poClass);
	}

	@Override
	@Autowired
	@Qualifier(value = "sessionFactoryStatistics")
	public void setSessionFactory(SessionFactory sessionFactory) {
		super.setSessionFactory(sessionFactory);
	}

	@Override
	public DmOrgInfo getOrgInfoByOrgId(Long orgId) {
		Criteria criteria = getSession().createCriteria(DmOrgInfo.class);
		criteria.add(Restrictions.eq("orgId", orgId));

		List<DmOrgInfo> list = criteria.list();

		// Null when no row matches; otherwise the first row, with no order set.
		if (CollectionUtils.isEmpty(list)) {
			return null;
		}

		return list.get(0);
	}

	@Override
	public List<DmOrgInfo> getOrgInfoByOrgIds(List<Long> orgIds) {
		// Null or empty input returns the immutable shared empty list without opening a query.
		if (orgIds == null || orgIds.size() < 1) {
			return Collections.EMPTY_LIST;
		}
		Criteria criteria = getSession().createCriteria(DmOrgInfo.class);
		criteria.add(Restrictions.in("orgId", orgIds));

		List<DmOrgInfo> list = criteria.list();
		return list;
	}

	@Override
	public List<DmOrgInfo> getOrgInfoLikeName(String realname) {
		Criteria criteria = getSession().createCriteria(DmOrgInfo.class);
		// ilike with ANYWHERE matches the text at any position in the name, ignoring case; for
		// example, "art" matches "Smart".
		criteria.add(Restrictions.ilike("name", realname, MatchMode.ANYWHERE));

		return criteria.list();
	}

	@Override
	public List<DmOrgInfo> getLimitOrgAfterId(long id, int sourceType, int size) {
		// Works as keyset paging: pass the last id of the previous batch to get up to size further
		// rows of the given sourceType in ascending id order. An id below every stored id starts
		// from the beginning.
		Criteria criteria = getSession().createCriteria(DmOrgInfo.class);
		criteria.add(Restrictions.eq("sourceType", sourceType));
		criteria.add(Restrictions.gt("id", id));
		criteria.addOrder(Order.asc("id"));
		criteria.setMaxResults(size);

		return criteria.list();
	}

	@Override
	public DmOrgInfo getOrgInfoByName(String realname) {
		Criteria criteria = getSession().createCriteria(DmOrgInfo.class);
		criteria.add(Restrictions.eq("name", realname));

		List<DmOrgInfo> list = criteria.list();

		if (CollectionUtils.isEmpty(list)) {
			return null;
		}

		return list.get(0);
	}

	@Override
	public DmOrgInfo getOrgInfoByShortName(String shortName) {
		Criteria criteria = getSession().createCriteria(DmOrgInfo.class);
		criteria.add(Restrictions.eq("shortName", shortName));
		List<DmOrgInfo> orgInfos = criteria.list();
		if (orgInfos != null && orgInfos.size() > 0)
			return orgInfos.get(0);

		return null;
	}

	@Override
	public List<DmOrgInfo> getOrgInfoByLeaderPhone(String phone) {
		Criteria criteria = getSession().createCriteria(DmOrgInfo.class);
		criteria.add(Restrictions.eq("leaderPhone", phone));
		return criteria.list();
	}

	@Override
	public List<DmOrgInfo> getOrgInfoByPage(int pageNum, int size) {
		// pageNum is 1-based, so page 3 with size 20 starts at row offset 40, and page 1 starts at
		// 0.
		int start = (pageNum - 1) * size;
		// The HQL constructor expression selects only id, name and shortName and passes just those
		// three values to the DmOrgInfo constructor.
		String sql = "select new com.ixtavan.shizi.po.mobile.DmOrgInfo(id,name,shortName) from com.ixtavan.shizi.po.mobile.DmOrgInfo org";

		// No order by is given, so which rows fall on a page follows the database's own row order.
		Query query = getSession().createQuery(sql);
		query.setFirstResult(start);
		query.setMaxResults(size);

		return query.list();
	}

	@Override
	public Set<Long> listByRangeForIds(GetSellClueRequest getSellClueRequest) {
		String fieldName = "id";
		Set<Long> retSet = listInfoByRangeParams(getSellClueRequest, fieldName);
		return retSet;
	}

	@Override
	public Set<Long> listByRangeForOrgIds(GetSellClueRequest getSellClueRequest) {
		String fieldName = "orgId";
		Set<Long> retSet = listInfoByRangeParams(getSellClueRequest, fieldName);
		return retSet;
	}

	/**
	 * Projects the given fields with groupProperty, so each distinct value comes back once. It
	 * then adds an equality restriction for each range code that is present and not 0, so null or
	 * 0 means no filter on that range. The date window is used only for clue filter type 3.
	 */
	private Set<Long> listInfoByRangeParams(GetSellClueRequest getSellClueRequest, String... fieldNames) {
		ProjectionList proList = Projections.projectionList();
		if (GenericsUtils.notNullAndEmpty(fieldNames)) {
			for (String fieldName : fieldNames) {
				proList.add(Projections.groupProperty(fieldName));
			}
		}
		Integer stuNumberRangeType = getSellClueRequest.getStuNumberRange();
		Integer schBranchRangeType = getSellClueRequest.getSchBranchNumberRange();
		Integer coursePriceRangeType = getSellClueRequest.getCoursePriceRange();
		Date[] dateRange = null;
		// filter type 3 additionally restricts by found date
		if (getSellClueRequest.getClueFilterType().intValue() == 3) {
			// Both bounds are epoch milliseconds, and the window is built only when both pass
			// notNullAndEmpty; for example, 0 and 86400000 cover the first day of 1970 UTC.
			Long beginDate = getSellClueRequest.getBeginDate();
			Long endDate = getSellClueRequest.getEndDate();
			if (GenericsUtils.notNullAndEmpty(beginDate) && GenericsUtils.notNullAndEmpty(endDate)) {
				dateRange = new Date[2];
				dateRange[0] = new Date(beginDate);
				dateRange[1] = new Date(endDate);
			}
		}
		Criteria criteria = getSession().createCriteria(DmOrgInfo.class);
		criteria.setProjection(proList);

		if (stuNumberRangeType != null && stuNumberRangeType != 0) {
			logger.info("【search stuNumberReange 】" + stuNumberRangeType);
			criteria.add(Restrictions.eq("studentNumberRange", stuNumberRangeType));
		}

		if (schBranchRangeType != null && schBranchRangeType != 0) {
			logger.info("【search schBranchRange】" + schBranchRangeType);
			criteria.add(Restrictions.eq("schBranchNumberRange", schBranchRangeType));
		}

		if (coursePriceRangeType != null && coursePriceRangeType != 0) {
			logger.info("【search coursePriceRange 】" + coursePriceRangeType);
			criteria.add(Restrictions.eq("coursePriceRange", coursePriceRangeType));
		}

		if (dateRange != null) {
			logger.info("【search foundDate 】" + TimeUtils.formatDate(dateRange[0]) + ":"
					+ TimeUtils.formatDate(dateRange[1]));
			// between includes both ends, so records founded exactly at either bound are kept.
			criteria.add(Restrictions.between("foundDate", dateRange[0], dateRange[1]));
		}
		criteria.addOrder(Order.asc("id"));
		// Each row is a bare value only because a single field is projected; with two or more
		// fieldNames the rows would be Object[]. The cast also depends on the projected property
		// mapping to Long.
		List<Long> retList = (List<Long>) criteria.list();
		logger.info("【find all orgIds 】" + retList);
		// Copying into a HashSet drops the ascending id order set above; the grouping has already
		// made the values distinct.
		Set<Long> retSet = new HashSet<Long>();
		retSet.addAll(retList);
		return retSet;
	}
}
