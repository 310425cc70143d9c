/*
 * Looks up organisation extension records (ExtOrgInfo, keyed by Long) in two ways. Hibernate
 * Criteria on the "sessionFactoryService" session handles lookups by org id and the filtered
 * org-id set, and a dbutils QueryRunner on "serviceDataSource" runs a fuzzy text search over
 * yunying.sz_org_ext. findShiziOrgExtByOrgId delegates to getOrgInfoByOrgIds. listByRangeForOrgIds
 * passes "orgId" to listInfoByRangeParams, which groups on that property and adds an equality or
 * range restriction only for the filters that are present.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import com.ixtavan.shizi.dao.impl.CommonDaoImpl;
import com.ixtavan.shizi.dao.mobile.MobileShizOrgExtDao;
import com.ixtavan.shizi.dto.request.GetSellClueRequest;
import com.ixtavan.shizi.po.mobile.ExtOrgInfo;
import com.ixtavan.shizi.util.GenericsUtils;
import com.ixtavan.shizi.util.TimeUtils;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.hibernate.Criteria;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class MobileShizOrgExtDaoImpl extends CommonDaoImpl<ExtOrgInfo, Long>
                            implements MobileShizOrgExtDao{
	
	  public MobileShizOrgExtDaoImpl(){
		    super(ExtOrgInfo.class);
	  }
	  @Override
	  @Autowired
	  @Qualifier("sessionFactoryService")
	  public void setSessionFactory(SessionFactory sessionFactory) {
	    super.setSessionFactory(sessionFactory);
	  }
	
	private final Logger logger = LoggerFactory.getLogger(MobileShizOrgExtDaoImpl.class);
	@Autowired
	@Qualifier("serviceDataSource")
	private DataSource masterDataSource;
	@Override
	public ExtOrgInfo findShiziOrgExtByOrgId(Long orgId) {
		// The first of the matches is returned and no ordering is applied, so if several records
		// share the org id, which one comes back is up to the database.
		List<ExtOrgInfo> orgInfos =getOrgInfoByOrgIds(Arrays.asList(orgId));
		if (GenericsUtils.notNullAndEmpty(orgInfos)) {
			return orgInfos.get(0);
		}
		return null;
	}
	
	@Override
	public List<ExtOrgInfo> searcherShizOrgExtsByKey(String searchKey) {
		// 需求，可以通过机构短名或者机构名称以及负责人电话进行搜索，逻辑搜索
		String select =  "select id ,org_id as orgId ,leader_name as leaderName,leader_phone as leaderPhone , teacher_num as teacherNumber , total ,categorys, name , short_name as shortName ,avatar, type";
		StringBuilder fromSql = new StringBuilder(" from yunying.sz_org_ext ");
		StringBuilder whereSql = new StringBuilder(" where ");
		// A null or blank key returns an empty list without touching the database; otherwise the
		// three LIKE conditions are ORed.
		if (searchKey != null && !(searchKey.trim().equals(""))) {
			whereSql.append(" (short_name like  ? ");
			whereSql.append(" or name like ? "); 
			whereSql.append(" or leader_phone like ? ) "); 
		} else {
			 	return Collections.emptyList();
		}
		
		String sql = select+fromSql+whereSql.toString();
		// The key is wrapped in %, so "138" becomes "%138%" and matches any short name, name or
		// leader phone containing it.
		searchKey = "%"+searchKey+"%";
		
		QueryRunner qr = new QueryRunner(masterDataSource);
		List<ExtOrgInfo> retList = null;
		Object [] params = {searchKey,searchKey,searchKey};
		try {
			retList = qr.query(sql, new BeanListHandler<ExtOrgInfo>(ExtOrgInfo.class),params);
		} catch (SQLException e) {
		// After logging, retList is still null, so callers get null rather than an empty list when
		// the query fails.
		logger.error("发生异常：",e);
		}
		return retList; 
	}
	@Override
	public Set<Long> listByRangeForOrgIds(
			GetSellClueRequest getSellClueRequest) {
		String fieldName = "orgId";
		Set<Long> retSet = listInfoByRangeParams(getSellClueRequest,fieldName);
		return retSet;
	}
	
	private Set <Long> listInfoByRangeParams(GetSellClueRequest getSellClueRequest ,String ... fieldNames) {
		// 封装搜索条件
		ProjectionList proList = Projections.projectionList();
		// 如果fieldNames不为空的话的进行proList的填装
		if (GenericsUtils.notNullAndEmpty(fieldNames)) {
			for(String fieldName: fieldNames) {
				// Each field becomes a group-by projection, so the query yields distinct values;
				// with the single field "orgId" each list element is the org id itself.
				proList.add(Projections.groupProperty(fieldName));
			}
		}
		Integer stuNumberRangeType = getSellClueRequest.getStuNumberRange();
		
		Integer schBranchRangeType = getSellClueRequest.getSchBranchNumberRange();
		
		Integer coursePriceRangeType = getSellClueRequest.getCoursePriceRange();
		Date[] dateRange = null;
		Long beginDate = getSellClueRequest.getBeginDate();
		Long endDate = getSellClueRequest.getEndDate();
		// The found-date filter applies only when both bounds are present; they are epoch
		// milliseconds turned into Date values.
		if (GenericsUtils.notNullAndEmpty(beginDate) && GenericsUtils.notNullAndEmpty(endDate)) {
			dateRange = new Date[2];
			dateRange[0] = new Date(beginDate);
			dateRange[1] = new Date(endDate);
		}
		
		Criteria criteria = getSession().createCriteria(ExtOrgInfo.class);
		criteria.setProjection(proList);
		// Null range types add no restriction, so a request with no filters returns every org id.
		if (stuNumberRangeType != null) {
			logger.info("【search stuNumberReange 】"+stuNumberRangeType);
			criteria.add(Restrictions.eq("stuNumberRange", stuNumberRangeType));
		}
		if (schBranchRangeType != null) {
			logger.info("【search schBranchRange】"+schBranchRangeType);
			criteria.add(Restrictions.eq("schBranchRange", schBranchRangeType ));
		}
		if (coursePriceRangeType != null) {
			logger.info("【search coursePriceRange 】"+coursePriceRangeType);
			criteria.add(Restrictions.eq("coursePriceRange",coursePriceRangeType));
		}
		if (dateRange != null) {
			logger.info("【search foundDate 】"+TimeUtils.formatDate(dateRange[0])+":"+TimeUtils.formatDate(dateRange[1]));
			criteria.add(Restrictions.between("foundDate", dateRange[0],dateRange[1]));
		}
		criteria.addOrder(Order.asc("id"));
		List <Long> retList = criteria.list();
		logger.info("【find all orgIds 】"+retList);
		// Copying into a HashSet drops the id ordering from the query.
		Set<Long> retSet = new HashSet<Long>();
		retSet.addAll(retList);
		return retSet;
	}
	@Override
	public List<ExtOrgInfo> getOrgInfoByOrgIds(List<Long> orgIds) {
		// A null or empty id list returns null rather than an empty list, without querying.
		if (GenericsUtils.notNullAndEmpty(orgIds)) {
			Criteria criteria= getSession().createCriteria(ExtOrgInfo.class);
			criteria.add(Restrictions.in("orgId", orgIds));
			return criteria.list();
		}
			return null;
		
	}
	
	
}
