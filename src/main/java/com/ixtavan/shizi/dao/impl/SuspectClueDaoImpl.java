/*
 * Reads and changes rows of yunying.sz_suspect_clue through the Hibernate session from the
 * sessionFactoryService bean, and joins them to yunying.sz_sellclue_info to page through sell
 * clues that have at least one suspect clue in status 1. The paged query first calls the count
 * method with the same uid string and type, so the PageDto holds the total before the page rows
 * are fetched. Both methods split the uid string with splitUids, so a blank or comma-only string
 * returns an empty result without a query. The status updates only touch rows still in oldStatus
 * and stamp update_time with the current time.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.SuspectClueDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.SellClueInfo;
import com.ixtavan.shizi.po.SuspectClue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class SuspectClueDaoImpl extends CommonDaoImpl<SuspectClue, Long> implements SuspectClueDao{
	private final Logger logger = LoggerFactory.getLogger(SuspectClueDaoImpl.class);

	/**
	 * Binds the generic base DAO to SuspectClue, so the inherited methods work on that entity.
	 */
	public SuspectClueDaoImpl() {
		this(SuspectClue.class);
	}

	public SuspectClueDaoImpl(Class<SuspectClue> poClass) {
		super(poClass);
	}

	/**
	 * Overridden only to inject the sessionFactoryService bean; getSession in every method below
	 * comes from this factory.
	 */
	@Override
	@Autowired
	@Qualifier("sessionFactoryService")
	public void setSessionFactory(SessionFactory sessionFactory) {
		super.setSessionFactory(sessionFactory);
	}
	@Override
	public List<SuspectClue> selectSuspectClueList(Long clueId, Integer type, Date startTime, Date endTime) {
		// Each null argument drops its filter, while status 1 is always required; for example
		// clueId 5 with all else null gives targetClueId = 5 and status = 1, and both time bounds
		// are inclusive.
		Criteria criteria = getSession().createCriteria(SuspectClue.class);
		if(clueId != null){
			criteria.add(Restrictions.eq("targetClueId", clueId));
		}
		if(type != null){
			criteria.add(Restrictions.eq("type", type));
		}
		if(startTime != null){
			criteria.add(Restrictions.ge("updateTime", startTime));
		}
		if(endTime != null){
			criteria.add(Restrictions.le("updateTime", endTime));
		}
		criteria.add(Restrictions.eq("status", 1));
		return criteria.list();
	}

	@Override
	public List<SellClueInfo> selectSuspectClueList(String openRoleUids, Integer type, PageDto pageDto) {
		// The offset is computed before any blank check, so pageDto must not be null; pageNum 3
		// with pageSize 20 gives start 40, and pageNum 1 gives 0.
		int start = (pageDto.getPageNum() - 1)*pageDto.getPageSize();
		if(StringUtils.isBlank(openRoleUids)){
			return Collections.emptyList();
		}
		List<String> uidList = splitUids(openRoleUids);
		if(uidList.isEmpty()){
			return Collections.emptyList();
		}
		StringBuilder sb = new StringBuilder();
		sb.append("select distinct si.* from yunying.sz_sellclue_info si inner join yunying.sz_suspect_clue sc ")
		.append(" on si.id=sc.target_clue_id where si.open_role_uid in (:openRoleUids) and sc.status=1")
		.append(" and si.status != 16");
		// A null type or type 0 means no type filter, in both this query and the count.
		if(type != null && type != 0){
			sb.append(" and si.type = ").append(type);
		}
		// The count uses the same uid string and type filter, so the total matches the rows this
		// query pages through.
		pageDto.setCount(getPayAttentionClueCount(openRoleUids, type));
		// The limit takes the offset first and the row count second.
		sb.append(" limit ").append(start).append(",").append(pageDto.getPageSize());
		logger.info("[selectSuspectClueList]" + sb.toString());
		SQLQuery query = getSession().createSQLQuery(sb.toString());
		// Binding the list lets Hibernate expand the IN clause to one placeholder per uid.
		query.setParameterList("openRoleUids", uidList);
		// distinct makes a sell clue joined to several suspect rows appear once, and addEntity
		// maps the si.* columns onto SellClueInfo.
		return query.addEntity(SellClueInfo.class).list();
	}

	/**
	 * Splits on commas, trims each piece and drops empty ones; " a, ,b " gives [a, b].
	 */
	private static List<String> splitUids(String openRoleUids) {
		List<String> uids = new ArrayList<>();
		for (String uid : StringUtils.split(openRoleUids, ',')) {
			String trimmed = uid.trim();
			if (!trimmed.isEmpty()) {
				uids.add(trimmed);
			}
		}
		return uids;
	}

	@Override
	public int getPayAttentionClueCount(String openRoleUids, Integer type) {
		if(StringUtils.isBlank(openRoleUids)){
			return 0;
		}
		List<String> uidList = splitUids(openRoleUids);
		if(uidList.isEmpty()){
			return 0;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("select count(distinct si.id) from yunying.sz_sellclue_info si inner join yunying.sz_suspect_clue sc ")
		.append("on si.id=sc.target_clue_id  where si.open_role_uid in (:openRoleUids) and sc.status=1")
		.append(" and si.status != 16");
		if(type != null && type != 0){
			sb.append(" and si.type = ").append(type);
		}
		SQLQuery query = getSession().createSQLQuery(sb.toString());
		query.setParameterList("openRoleUids", uidList);
		// The count arrives as a Number whose exact type depends on the driver, so it is cast to
		// Number before intValue.
		return ((Number)query.uniqueResult()).intValue();
	}

	@Override
	public int deleteSuspectClueByType(Long targetClueId, int type) {
		String sql = "DELETE FROM yunying.sz_suspect_clue  where target_clue_id=:clueId and type=:type";
		SQLQuery query = this.getSession().createSQLQuery(sql);
		query.setParameter("clueId", targetClueId);
		query.setParameter("type", type);
		return query.executeUpdate();
	}

	@Override
	public void updateSuspectClueStatus(Long sourceClueId, Long suspectClueId, int newStatus, int oldStatus) {
		String sql = "update yunying.sz_suspect_clue set status = :newStatus,update_time=:updateTime where target_clue_id=:clueId and suspect_clue_id=:suspectClueId and status=:oldStatus";
		SQLQuery query = this.getSession().createSQLQuery(sql);
		query.setTimestamp("updateTime", new Date());
		query.setLong("clueId", sourceClueId);
		query.setLong("suspectClueId", suspectClueId);
		query.setInteger("oldStatus", oldStatus);
		query.setInteger("newStatus", newStatus);
		query.executeUpdate();
	}

	@Override
	public void updateSuspectClueByType(Long suspectClueId, int type, int newStatus, int oldStatus) {
		String sql = "update yunying.sz_suspect_clue set status = :newStatus,update_time=:updateTime where target_clue_id=:clueId and status=:oldStatus and type=:type";
		SQLQuery query = this.getSession().createSQLQuery(sql);
		query.setTimestamp("updateTime", new Date());
		query.setLong("clueId", suspectClueId);
		query.setLong("type", type);
		query.setInteger("oldStatus", oldStatus);
		query.setInteger("newStatus", newStatus);
		logger.info("[Suspect]" + query.getQueryString());
		query.executeUpdate();
	}

}
