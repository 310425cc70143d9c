/*
 * Reads and updates sales clue rows of the yunying.sz_sellclue_info table in several ways:
 * Hibernate Criteria queries on the mapped SellClueInfo entity, native SQL built in StringBuilders
 * and mapped back with addEntity, HQL updates, and a NamedParameterJdbcTemplate for one count and
 * the mobile search. Native queries that filter by id lists follow one protocol: appendIdIn writes
 * the IN clause and records the parsed ids under a parameter name, and setIdLists must then bind
 * that same map on every query made from that text. Paged methods run a count query first and
 * store the total on the request or page object. Only then do they append order and limit for the
 * data query.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dao.SellClueInfoDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.SortDto;
import com.ixtavan.shizi.dto.mobile.request.CustomerListQueryParam;
import com.ixtavan.shizi.dto.request.GetSellClueRequest;
import com.ixtavan.shizi.enums.OrderBy;
import com.ixtavan.shizi.enums.crm.Scope;
import com.ixtavan.shizi.po.AddressInfo;
import com.ixtavan.shizi.po.SellClueInfo;
import com.ixtavan.shizi.util.DateUtil;
import com.ixtavan.shizi.util.GenericsUtils;
import com.ixtavan.shizi.util.JdbcUtil;
import com.ixtavan.shizi.util.ListUtil;
import com.ixtavan.shizi.util.TimeUtils;
import com.google.common.collect.Maps;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Registered by Spring as a repository bean; the inherited getSession, getById and merge supply
 * the entity access used throughout.
 */
@Repository
public class SellClueInfoDaoImpl extends CommonDaoImpl<SellClueInfo, Long> implements SellClueInfoDao {

    private final Logger logger = LoggerFactory.getLogger(SellClueInfoDaoImpl.class);

    /**
     * Picked by the namedParameterJdbcTemplateService qualifier; getInfoCountBySyncTime and
     * searchMobileClue use it to bind values by name rather than pasting them into the SQL text.
     */
    @Resource
    @Qualifier("namedParameterJdbcTemplateService")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * No-argument constructor for Spring, fixing the entity class to SellClueInfo.
     */
    public SellClueInfoDaoImpl() {
        this(SellClueInfo.class);
    }

    public SellClueInfoDaoImpl(Class<SellClueInfo> poClass) {
        super(poClass);
    }

    /**
     * Overridden so the qualifier selects the sessionFactoryService factory for autowiring; the
     * body just passes it to the superclass.
     */
    @Override
    @Autowired
    @Qualifier("sessionFactoryService")
    public void setSessionFactory(SessionFactory sessionFactory) {
        super.setSessionFactory(sessionFactory);
    }

    /**
     * Builds one native SELECT whose WHERE is an OR of one parenthesised block per status code
     * found in status; only 1, 2, 4, 8 and 16 are checked, and other codes add nothing. Each block
     * repeats the object id, type, sub type, area, category and time filters. Example: status [2]
     * with areaId 5 and nothing else set gives where (1!=1 or (status=2 and area_id=5 )) order by
     * update_time desc.
     */
    @Override
    public List<SellClueInfo> getClueInfoList(GetSellClueRequest getSellClueRequest,
            List<Integer> basicTypes, List<Integer> subTypes, Long areaId, List<Integer> status, List<Integer> operationUids, List<Long> objectIds) {

        // Each list is flattened to text by ListUtil.getAllValue and pasted into IN clauses; an
        // empty result skips that filter in every block.
        String operationUidStr = ListUtil.getAllValue(operationUids);
        String objectIdStr = ListUtil.getAllValue(objectIds);
        String subTypeStr = ListUtil.getAllValue(subTypes);
        String basicTypeStr = ListUtil.getAllValue(basicTypes);

        StringBuilder sb = new StringBuilder();
        // The opening 1!=1 keeps the OR chain valid and false when no status block is added, so a
        // status list with none of the known codes returns no rows.
        sb.append("select * from yunying.sz_sellclue_info where (1!=1 ");

        // A null filter type becomes 0, which filterClueTIme treats as no time range.
        Integer clueFilterType = getSellClueRequest.getClueFilterType();
        if (clueFilterType == null) {
            clueFilterType = 0;
        }

        logger.info("【status is : 】" + status);

        // Status 1 blocks carry no operator uid condition; every other status block does when
        // operator uids are given.
        if (status.contains(1)) {
            sb.append(" or (status=").append(1);

            if (StringUtils.isNotEmpty(objectIdStr)) {
                sb.append(" and object_id in(").append(objectIdStr).append(") ");
            }
            if (StringUtils.isNotEmpty(basicTypeStr)) {
                sb.append(" and type in(").append(basicTypeStr).append(") ");
            }
            if (StringUtils.isNotEmpty(subTypeStr)) {
                sb.append(" and sub_type in(").append(subTypeStr).append(") ");
            }
            if (areaId != null) {
                sb.append(" and area_id=").append(areaId).append(" ");
            }
            if (getSellClueRequest.getCategory() != null && getSellClueRequest.getCategory() != 0) {
                // Category is matched as a substring of the categorys column, so category 1 also
                // matches a stored value containing 12.
                sb.append(" and categorys like '%").append(getSellClueRequest.getCategory()).append("%'");
            }
            // The time condition sits inside the status block, so it applies per block and not to
            // the OR chain as a whole.
            filterClueTIme(getSellClueRequest, sb, clueFilterType);
            sb.append(")");
        }

        if (status.contains(2)) {
            sb.append(" or (status=").append(2);

            if (StringUtils.isNotEmpty(objectIdStr)) {
                sb.append(" and object_id in(").append(objectIdStr).append(") ");
            }
            if (StringUtils.isNotEmpty(basicTypeStr)) {
                sb.append(" and type in(").append(basicTypeStr).append(") ");
            }
            if (StringUtils.isNotEmpty(subTypeStr)) {
                sb.append(" and sub_type in(").append(subTypeStr).append(") ");
            }
            if (areaId != null) {
                sb.append(" and area_id=").append(areaId).append(" ");
            }
            if (StringUtils.isNotEmpty(operationUidStr)) {
                filterOpenRoleByFilterType(getSellClueRequest, operationUidStr, sb);
            }
            if (getSellClueRequest.getCategory() != null && getSellClueRequest.getCategory() != 0) {
                sb.append(" and categorys like '%").append(getSellClueRequest.getCategory()).append("%'");
            }
            filterClueTIme(getSellClueRequest, sb, clueFilterType);
            sb.append(")");
        }
        if (status.contains(4)) {
            sb.append(" or (status=").append(4);

            if (StringUtils.isNotEmpty(objectIdStr)) {
                sb.append(" and object_id in(").append(objectIdStr).append(") ");
            }
            if (StringUtils.isNotEmpty(basicTypeStr)) {
                sb.append(" and type in(").append(basicTypeStr).append(") ");
            }
            if (StringUtils.isNotEmpty(subTypeStr)) {
                sb.append(" and sub_type in(").append(subTypeStr).append(") ");
            }
            if (areaId != null) {
                sb.append(" and area_id=").append(areaId).append(" ");
            }
            if (StringUtils.isNotEmpty(operationUidStr)) {
                filterOpenRoleByFilterType(getSellClueRequest, operationUidStr, sb);
            }
            if (getSellClueRequest.getCategory() != null && getSellClueRequest.getCategory() != 0) {
                sb.append(" and categorys like '%").append(getSellClueRequest.getCategory()).append("%'");
            }
            filterClueTIme(getSellClueRequest, sb, clueFilterType);
            sb.append(")");
        }
        if (status.contains(8)) {
            sb.append(" or (status=").append(8);

            if (StringUtils.isNotEmpty(objectIdStr)) {
                sb.append(" and object_id in(").append(objectIdStr).append(") ");
            }
            if (StringUtils.isNotEmpty(basicTypeStr)) {
                sb.append(" and type in(").append(basicTypeStr).append(") ");
            }
            if (StringUtils.isNotEmpty(subTypeStr)) {
                sb.append(" and sub_type in(").append(subTypeStr).append(") ");
            }
            if (areaId != null) {
                sb.append(" and area_id=").append(areaId).append(" ");
            }
            if (StringUtils.isNotEmpty(operationUidStr)) {
                filterOpenRoleByFilterType(getSellClueRequest, operationUidStr, sb);
            }
            if (getSellClueRequest.getCategory() != null && getSellClueRequest.getCategory() != 0) {
                sb.append(" and categorys like '%").append(getSellClueRequest.getCategory()).append("%'");
            }
            filterClueTIme(getSellClueRequest, sb, clueFilterType);
            sb.append(")");
        }
        if (status.contains(16)) {
            sb.append(" or (status=").append(16);

            if (StringUtils.isNotEmpty(objectIdStr)) {
                sb.append(" and object_id in(").append(objectIdStr).append(") ");
            }
            if (StringUtils.isNotEmpty(basicTypeStr)) {
                sb.append(" and type in(").append(basicTypeStr).append(") ");
            }
            if (StringUtils.isNotEmpty(subTypeStr)) {
                sb.append(" and sub_type in(").append(subTypeStr).append(") ");
            }
            if (areaId != null) {
                sb.append(" and area_id=").append(areaId).append(" ");
            }
            if (StringUtils.isNotEmpty(operationUidStr)) {
                filterOpenRoleByFilterType(getSellClueRequest, operationUidStr, sb);
            }
            if (getSellClueRequest.getCategory() != null && getSellClueRequest.getCategory() != 0) {
                sb.append(" and categorys like '%").append(getSellClueRequest.getCategory()).append("%'");
            }
            filterClueTIme(getSellClueRequest, sb, clueFilterType);
            sb.append(")");
        }
        // Closes the parenthesis opened after where, so anything appendOrder adds next sits
        // outside the OR chain.
        sb.append(")");

        // The request must carry a PageDto; a null sort inside it falls back to update_time
        // descending.
        SortDto sortDto = getSellClueRequest.getPageDto().getSort();
        appendOrder(sb, sortDto);

        logger.info("[getClueInfoList],sql=" + sb.toString());

        // addEntity maps each row onto SellClueInfo, which is why the query selects every column
        // with select *.
        List<SellClueInfo> list = getSession().createSQLQuery(sb.toString()).addEntity(SellClueInfo.class).list();

        logger.info("查询出结果：" + list.size());

        return list;
    }

    /**
     * A null sort gives update_time desc, and a sort whose field is empty appends nothing, leaving
     * rows unordered. Field createTime maps to sync_time and lastOptDate to last_follow_time; any
     * other name orders by update_time. The direction is kept only when it is exactly asc or desc
     * after trimming, otherwise desc. Example: field lastOptDate with order ' asc' gives and
     * last_follow_time is not null order by last_follow_time asc.
     */
    private void appendOrder(StringBuilder sb, SortDto sortDto) {
        if (sortDto == null) {
            sb.append(" order by update_time desc");
            return;
        }

        String field = sortDto.getField();
        String sortType = sortDto.getOrder();

        if (GenericsUtils.notNullAndEmpty(field)) {
            String orderColumn = "update_time";

            if (field.equals("createTime")) {
                orderColumn = " sync_time ";
            } else if (field.equals("lastOptDate")) {
                orderColumn = " last_follow_time ";
            }
            // For sync_time and last_follow_time, rows with a null value in that column are
            // dropped. The appended and continues the WHERE clause the caller has just closed.
            if (!orderColumn.equals("update_time")) {
                sb.append(" and ").append(orderColumn).append(" is not null ");
            }
            sb.append(" order by ").append(orderColumn);
            if (GenericsUtils.notNullAndEmpty(sortType)) {
                sortType = sortType.trim();
                if (sortType.equals("asc") || sortType.equals("desc")) {
                    sb.append(" ").append(sortType);
                } else {
                    sb.append(" desc ");
                }
            } else {
                sb.append(" desc ");
            }
        }

    }

    /**
     * 按线索筛选类型追加时间范围条件
     */
    private void filterClueTIme(GetSellClueRequest getSellClueRequest, StringBuilder sb, Integer clueFilterType) {
        // Types 0 and 3 add no condition. Type 1 bounds sync_time and type 2 bounds optime,
        // between the request's begin and end values. Those values are read as millisecond times
        // through new Date and formatted by TimeUtils.
        if (clueFilterType != 0) {
            if (clueFilterType == 3) {
                return;
            }
            sb.append(" and ");
            if (clueFilterType == 1) {
                sb.append(" sync_time ");
            } else if (clueFilterType == 2) {
                sb.append(" optime ");
            }
            String beginDate = TimeUtils.formatDate(new Date(getSellClueRequest.getBeginDate()));
            String endDate = TimeUtils.formatDate(new Date(getSellClueRequest.getEndDate()));
            sb.append(" between '").append(beginDate).append("' and '").append(endDate).append("' ");
        }
    }

    /**
     * Chooses which uid column the operator list restricts: 0, 1 and any unlisted value use
     * open_role_uid, 2 uses add_role_uid, and 3 uses last_shift_role_uid.
     */
    private void filterOpenRoleByFilterType(GetSellClueRequest getSellClueRequest, String operationUidStr, StringBuilder sb) {
        switch (getSellClueRequest.getOpenRoleFilterType()) {
            case 0:
            case 1:
                sb.append(" and open_role_uid in(").append(operationUidStr).append(") ");
                break;
            case 2:
                sb.append(" and add_role_uid in(").append(operationUidStr).append(") ");
                break;
            case 3:
                sb.append(" and last_shift_role_uid in(").append(operationUidStr).append(") ");
                break;
            default:
                sb.append(" and open_role_uid in(").append(operationUidStr).append(") ");
                break;
        }
    }

    /**
     * Counts clues whose openRoleUid is in the comma-separated list and whose updateTime lies from
     * startTime up to now; the status filter applies only when status is non-null. Each piece goes
     * through Integer.parseInt, so a space or an empty piece throws NumberFormatException, and a
     * null openRoleUid fails at split before any query. The count comes from loading the matching
     * entities and taking the list size.
     */
    @Override
    public int getInfoCountByStatus(Date startTime, String openRoleUid, Integer status) {
        Criteria criteria = getSession().createCriteria(SellClueInfo.class);
        if (status != null) {
            criteria.add(Restrictions.eq("status", status));
        }
        String[] strArr = openRoleUid.split(",");
        Integer[] idArr = new Integer[strArr.length];
        for (int i = 0; i < strArr.length; i++)
            idArr[i] = Integer.parseInt(strArr[i]);
        criteria.add(Restrictions.in("openRoleUid", idArr));
        criteria.add(Restrictions.ge("updateTime", startTime));
        criteria.add(Restrictions.le("updateTime", new Date()));
        return criteria.list().size();
    }

    /**
     * Counts rows whose sync_time lies between the two bounds, both inclusive under SQL between.
     * The add_role_uid filter is added only for a non-empty collection, so null or empty counts
     * the rows of all users.
     */
    @Override
    public int getInfoCountBySyncTime(Date startTime, Date endTime, Collection<Integer> openRoleUids) {
        logger.info("[QueryParam] openRoleUid=" + openRoleUids + ";startTime=" + startTime);
        MapSqlParameterSource parameterSource = new MapSqlParameterSource()
                .addValue("startTime", startTime)
                .addValue("endTime", endTime);
        String sql = "select count(*) from yunying.sz_sellclue_info where  sync_time between :startTime and :endTime ";
        if (CollectionUtils.isNotEmpty(openRoleUids)) {
            sql += " and add_role_uid in (:uids)";
            parameterSource.addValue("uids", openRoleUids);
        }
        return namedParameterJdbcTemplate.query(sql, parameterSource, new ResultSetExtractor<Integer>() {
            @Override
            public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
                // Reads the first column of the single count row; 0 is returned if no row comes
                // back.
                if (rs.next()) {
                    return JdbcUtil.getInt(rs, 1);
                }
                return 0;
            }
        });
    }

    /**
     * Counts clues with exactly this status and owner, leaving out rows whose areaId is null. Like
     * the other Criteria counts, it loads the entities to size the list.
     */
    @Override
    public int getInfoCountByStatus(int openRoleUid, int status) {
        Criteria criteria = getSession().createCriteria(SellClueInfo.class);
        criteria.add(Restrictions.eq("status", status));
        criteria.add(Restrictions.eq("openRoleUid", openRoleUid));
        criteria.add(Restrictions.isNotNull("areaId"));
        return criteria.list().size();
    }

    /**
     * Counts rows with the status whose update_time lies between the strings from
     * DateUtil.getFormatDay(0) and getFormatDay(-1), both inclusive. The owner filter applies only
     * for a non-null openRoleUid. The count is read through the scalar alias t1 as a Long, and any
     * result other than exactly one row yields 0.
     */
    @Override
    public long getTodayCountByStatus(Integer openRoleUid, int status) {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(1) as t1 from yunying.sz_sellclue_info where status=" + status);
        // 增加时间过滤条件
        sb.append(" and update_time>='").append(DateUtil.getFormatDay(0))
                .append("'");
        sb.append(" and update_time<='").append(DateUtil.getFormatDay(-1))
                .append("'");
        if (openRoleUid != null) {
            sb.append(" and open_role_uid=").append(openRoleUid);
        }
        logger.info("[getTodayCountByStatus],sql=" + sb.toString());
        List<Long> list = getSession().createSQLQuery(sb.toString())
                .addScalar("t1", StandardBasicTypes.LONG).list();
        if (list != null && list.size() == 1) {
            return list.get(0);
        }
        return 0;
    }

    /**
     * Returns at most count clues matching the status, the area and any of the teacherType values.
     * No order is set, so which rows come back is left to the database.
     */
    @Override
    public List<SellClueInfo> receiveClueInfo(int status, int count, Long areaId,
            List<Integer> teacherType) {
        Criteria criteria = getSession().createCriteria(SellClueInfo.class);
        criteria.add(Restrictions.eq("status", status));
        criteria.add(Restrictions.eq("areaId", areaId));
        criteria.add(Restrictions.in("type", teacherType));
        criteria.setMaxResults(count);
        return criteria.list();
    }

    /**
     * Takes the row with the highest id for the type and source type and returns its objectId, or
     * 0 when none match. Ordering is by id, not objectId, so this is the object id of the newest
     * row. intValue narrows it, so values beyond int range wrap.
     */
    @Override
    public int getMaxSellCullId(int type, int sourceType) {
        int i = 0;
        Criteria criteria = getSession().createCriteria(SellClueInfo.class);
        criteria.add(Restrictions.eq("type", type));
        criteria.add(Restrictions.eq("sourceType", sourceType));
        criteria.addOrder(Order.desc("id"));
        criteria.setMaxResults(1);
        List<SellClueInfo> list = criteria.list();
        if (CollectionUtils.isNotEmpty(list) == true) {
            i = list.get(0).getObjectId().intValue();
        }
        return i;
    }

    /**
     * Returns the first clue with the object id and type, or null; when several match, no order
     * decides which one comes first.
     */
    @Override
    public SellClueInfo getSellClueByObjId(long objectId, int type) {
        Criteria criteria = getSession().createCriteria(SellClueInfo.class);
        criteria.add(Restrictions.eq("objectId", objectId));
        criteria.add(Restrictions.eq("type", type));
        List<SellClueInfo> list = criteria.list();
        if (CollectionUtils.isNotEmpty(list)) {
            return list.get(0);
        }
        return null;
    }

    /**
     * The map must hold the keys areaId, startTime and endTime; syncTime is matched inclusively
     * between the two times.
     */
    @Override
    public List<SellClueInfo> selectSellClueInfoList(Map<String, Object> cond) {
        logger.info("[Param]" + cond);
        Criteria criteria = getSession().createCriteria(SellClueInfo.class);
        criteria.add(Restrictions.eq("areaId", cond.get("areaId")));
        criteria.add(Restrictions.between("syncTime", cond.get("startTime"), cond.get("endTime")));
        List<SellClueInfo> list = criteria.list();
        return list;
    }

    /**
     * Loads every clue whose updateTime lies between the bounds, inclusive, with no limit or
     * order.
     */
    @Override
    public List<SellClueInfo> selectSellClueInfoListByUpdateTime(Date startTime, Date endTime) {

        Criteria criteria = getSession().createCriteria(SellClueInfo.class);
        criteria.add(Restrictions.between("updateTime", startTime, endTime));
        List<SellClueInfo> list = criteria.list();
        return list;
    }

    /**
     * A null or empty id list returns Collections.emptyList without a query, so no empty IN
     * restriction is ever built.
     */
    @Override
    public List<SellClueInfo> getSellClueByObjIds(List<Long> objectIds, int type) {
        if (objectIds != null && objectIds.size() >= 1) {
            Criteria criteria = getSession().createCriteria(SellClueInfo.class);
            criteria.add(Restrictions.in("objectId", objectIds));
            criteria.add(Restrictions.eq("type", type));
            List<SellClueInfo> list = criteria.list();
            return list;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Same empty-list guard as getSellClueByObjIds; the result order does not follow the order of
     * the input ids.
     */
    @Override
    public List<SellClueInfo> getSellClueByIds(List<Long> ids) {
        if (ids != null && ids.size() >= 1) {
            Criteria criteria = getSession().createCriteria(SellClueInfo.class);
            criteria.add(Restrictions.in("id", ids));
            List<SellClueInfo> list = criteria.list();
            return list;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Loads all clues with the status, unpaged and unordered.
     */
    @Override
    public List<SellClueInfo> getInfoByStatus(int status) {
        Criteria criteria = getSession().createCriteria(SellClueInfo.class);
        criteria.add(Restrictions.eq("status", status));
        List<SellClueInfo> list = criteria.list();
        return list;
    }

    /**
     * Only the mobile column is compared exactly; mobile2 and mobile3 are not searched.
     */
    @Override
    public List<SellClueInfo> getInfoByMobile(String mobile) {
        Criteria criteria = getSession().createCriteria(SellClueInfo.class);
        criteria.add(Restrictions.eq("mobile", mobile));
        List<SellClueInfo> list = criteria.list();
        return list;
    }

    /**
     * Pages clues for a mobile customer list. The condition text in sb is built once and used
     * twice: after a count select to set param's count, then, with order and limit added, after
     * select * for the page. Scope NEARBY adds the object id filter, PRIVATE adds the user id
     * filter, and NEARBY_PRIVATE adds both. isNew selects add_role_uid and sync_time instead of
     * open_role_uid and update_time.
     */
    @Override
    public List<SellClueInfo> getClueInfoByQuery(CustomerListQueryParam param, String statusStr, String clueIds,
            String objectIds, String userIds) {

        // nextCursor is a 1-based page number: cursor 3 with page size 20 gives offset 40 and row
        // count 20. A cursor of 0 or less is clamped to offset 0.
        int start = (param.getNextCursor() - 1) * param.getPageSize();
        int end = param.getPageSize();
        if (start < 0) {
            start = 0;
        }
        StringBuilder sb = new StringBuilder();
        Map<String, List<Long>> idLists = Maps.newHashMap();
        String selectCount = "select count(id) from yunying.sz_sellclue_info info where 1=1";
        String selectData = "select * from yunying.sz_sellclue_info info where 1=1";
        if (StringUtils.isNotBlank(statusStr)) {
            appendIdIn(sb, "status", "statusList", statusStr, idLists);
        }

        if (StringUtils.isNotBlank(clueIds)) {
            appendIdIn(sb, "id", "clueIdList", clueIds, idLists);
        }

        // For these scopes the object id filter is always added. A blank objectIds becomes in
        // (null) in appendIdIn, which matches no row instead of dropping the filter.
        if (param.getScope() == Scope.NEARBY.getCode() || param.getScope() == Scope.NEARBY_PRIVATE.getCode()) {
            appendIdIn(sb, "object_id", "objectIdList", objectIds, idLists);
        }
        if (param.getScope() == Scope.PRIVATE.getCode() || param.getScope() == Scope.NEARBY_PRIVATE.getCode()) {
            if (param.getIsNew() == BizConf.TRUE) {
                appendIdIn(sb, "add_role_uid", "userIdList", userIds, idLists);
            } else {
                appendIdIn(sb, "open_role_uid", "userIdList", userIds, idLists);
            }
        }

        logger.info("【param is : 】 " + param.toString());

        // Customer type 1 covers clue types 1 and 2, type 3 matches only 3, and any other value
        // adds no type filter.
        if (param.getCustomerType() == 1) {
            sb.append(" and type in(1,2) ");
        } else if (param.getCustomerType() == 3) {
            sb.append(" and type=3 ");
        }

        // The date range is written only when both ends are set; each end is formatted to the
        // second and quoted into the text.
        if (param.getBeginDate() != null && param.getEndDate() != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (param.getIsNew() == BizConf.TRUE) {
                sb.append(" and sync_time between '").append(sdf.format(param.getBeginDate())).append("' and '").append(sdf.format(param.getEndDate())).append("' ");
            } else {
                sb.append(" and update_time between '").append(sdf.format(param.getBeginDate())).append("' and '").append(sdf.format(param.getEndDate())).append("' ");
            }
        }
        // 查询count
        SQLQuery countQuery = getSession().createSQLQuery(selectCount + sb.toString());
        // The id lists are bound on each query separately, because both queries are built from the
        // same text with the same parameter names.
        setIdLists(countQuery, idLists);
        // The count runs before order and limit are appended, so it is the total across all pages.
        param.setCount(((Number) countQuery.uniqueResult()).intValue());
        // 分页查询
        switch (param.getOrderBy()) {
            case 1:
                sb.append(" order by sync_time");
                break;
            case 2:
                sb.append(" order by update_time");
                break;
            default:
                sb.append(" order by update_time");
        }
        // The direction word comes from the OrderBy that matches orderType; desc is used when that
        // lookup yields null.
        OrderBy orderBy = OrderBy.valueOf(param.getOrderType());
        if (orderBy != null) {
            sb.append(" ").append(orderBy.getDesc());
        } else {
            sb.append(" desc");
        }
        // Offset first, then row count, as in limit 40,20 for page 3 of 20.
        sb.append(" limit " + start + "," + end);
        logger.info("[getClueInfoList],sql=" + sb.toString());
        SQLQuery dataQuery = getSession().createSQLQuery(selectData + sb.toString());
        setIdLists(dataQuery, idLists);
        List<SellClueInfo> list = dataQuery.addEntity(SellClueInfo.class).list();

        return list;
    }

    /**
     * Splits on commas, trims each piece and skips blank pieces, so '1, ,3' yields [1, 3]. Blank
     * input gives an empty list, and a non-numeric piece makes Long.valueOf throw
     * NumberFormatException.
     */
    private static List<Long> parseIds(String ids) {
        List<Long> result = new ArrayList<Long>();
        if (StringUtils.isNotBlank(ids)) {
            for (String id : ids.split(",")) {
                if (StringUtils.isNotBlank(id)) {
                    result.add(Long.valueOf(id.trim()));
                }
            }
        }
        return result;
    }

    /**
     * Writes column in (:name) and stores the parsed ids under name for setIdLists. When nothing
     * parses, it writes in (null) and stores nothing, so the text never holds an unbound
     * parameter. A later call with the same name replaces the stored list.
     */
    private static void appendIdIn(StringBuilder sb, String column, String name, String ids,
            Map<String, List<Long>> idLists) {
        List<Long> list = parseIds(ids);
        if (list.isEmpty()) {
            sb.append(" and ").append(column).append(" in (null)");
        } else {
            sb.append(" and ").append(column).append(" in (:").append(name).append(")");
            idLists.put(name, list);
        }
    }

    /**
     * Binds each stored list as a collection parameter. Every name in the map must appear in the
     * query text, so the map must come from the appendIdIn calls that built that same text.
     */
    private static void setIdLists(SQLQuery query, Map<String, List<Long>> idLists) {
        for (Map.Entry<String, List<Long>> entry : idLists.entrySet()) {
            query.setParameterList(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Pages the owners' status 2 clues whose get_time is before the yyyy-MM-dd day derived from
     * DateUtil.getSimpleFormatNumber(22). pageNum is 1-based: page 2 of size 10 starts at row 10.
     * The total is written into pageDto before the page rows are loaded.
     */
    @Override
    public List<SellClueInfo> getDueClueInfo(String userIds, int type, PageDto pageDto) {
        int start = (pageDto.getPageNum() - 1) * pageDto.getPageSize();
        StringBuilder sb = new StringBuilder();
        Map<String, List<Long>> idLists = Maps.newHashMap();
        sb.append("select * from yunying.sz_sellclue_info info where 1=1");

        // Same type mapping as getClueInfoByQuery: 1 covers clue types 1 and 2, 3 matches only 3,
        // and other values add no filter.
        if (type == 1) {
            sb.append(" and type in(1,2) ");
        } else if (type == 3) {
            sb.append(" and type=3 ");
        }
        // A blank userIds becomes in (null), so the result is empty rather than unfiltered.
        appendIdIn(sb, "open_role_uid", "userIdList", userIds, idLists);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The quote opened here is closed at the start of the next append, so the two lines must
        // change together.
        sb.append(" and get_time < '" + sdf.format(new Date(DateUtil.getSimpleFormatNumber(22))));
        sb.append("' and status = 2");

        // The total counts the rows of this same query, type filter included, before the limit.
        SQLQuery countQuery = getSession().createSQLQuery("select count(1) from (" + sb + ") due");
        setIdLists(countQuery, idLists);
        pageDto.setCount(((Number) countQuery.uniqueResult()).intValue());
        if (pageDto != null) {
            sb.append(" limit ").append(start).append(",").append(pageDto.getPageSize());
        }
        SQLQuery query = getSession().createSQLQuery(sb.toString());
        setIdLists(query, idLists);
        List<SellClueInfo> list = query.addEntity(SellClueInfo.class).list();

        return list;
    }

    /**
     * Loads every status 2 clue whose get_time is on or before the day derived from
     * DateUtil.getSimpleFormatNumber(30), with no owner filter and no paging. getDueClueInfo
     * instead uses 22 and a strict less-than.
     */
    @Override
    public List<SellClueInfo> getExpiredClueList() {
        StringBuilder sb = new StringBuilder();
        sb.append("select * from yunying.sz_sellclue_info info where");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sb.append(" get_time <= '" + sdf.format(new Date(DateUtil.getSimpleFormatNumber(30))));
        sb.append("' and status = 2");

        List<SellClueInfo> list = getSession().createSQLQuery(sb.toString()).addEntity(SellClueInfo.class).list();
        return list;
    }

    /**
     * Returns a bare count, and a blank userIds yields 0 through the in (null) condition.
     */
    @Override
    public int getDueClueCount(String userIds) {
        StringBuilder sb = new StringBuilder();
        Map<String, List<Long>> idLists = Maps.newHashMap();
        sb.append("select count(1) from yunying.sz_sellclue_info info where 1=1");

        appendIdIn(sb, "open_role_uid", "userIdList", userIds, idLists);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The user, date and status conditions of getDueClueInfo, without its type filter: every
        // due clue of the users.
        sb.append(" and get_time < '" + sdf.format(new Date(DateUtil.getSimpleFormatNumber(22))));
        sb.append("' and status = 2");

        SQLQuery query = getSession().createSQLQuery(sb.toString());
        setIdLists(query, idLists);
        return ((Number) query.uniqueResult()).intValue();
    }

    /**
     * Column names handed to JdbcUtil.genSelectSql to build the mobile search select.
     */
    private static final String[] FIELDS = { "id", "type", "source_type", "sub_type", "object_id", "province", "city", "area_id",
            "status", "quit_reason", "comment", "first_subject_level", "second_subject_level", "contact",
            "mobile", "contact2", "mobile2", "contact3", "mobile3", "update_time", "sync_time", "open_role_uid",
            "operation_uid", "add_role_uid", "get_time", "categorys", "storage_ids", "optime", "last_shift_role_uid", "last_follow_time" };

    private static final String TABLE_NAME = "yunying.sz_sellclue_info";
    /**
     * Built once when the class loads; the trailing where true lets each optional filter in
     * searchMobileClue start with and.
     */
    private static final String SEARCH_MOBILE_CLUE_SQL = JdbcUtil.genSelectSql(TABLE_NAME, null, FIELDS,
            " where true");

    /**
     * Appends optional filters to the shared select and binds every value by name. text becomes a
     * substring match on contact or mobile: '138' gives contact like '%138%' or mobile like
     * '%138%'. Each collection filter applies only when non-empty. Rows come newest update_time
     * first, capped at maxSize through a bound limit.
     */
    @Override
    public List<SellClueInfo> searchMobileClue(String text, Long areaId, int maxSize, Collection<Integer> types,
            Collection<Integer> operationUids, Collection<Integer> status) {
        StringBuilder sql = new StringBuilder(SEARCH_MOBILE_CLUE_SQL);
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(6);
        if (StringUtils.isNotBlank(text)) {
            sql.append(" and (contact like :text or mobile like :text)");
            paramMap.put("text", "%" + text + "%");
        }
        if (areaId != null) {
            sql.append(" and area_id=:areaId");
            paramMap.put("areaId", areaId);
        }
        if (CollectionUtils.isNotEmpty(types)) {
            sql.append(" and type in (:types)");
            paramMap.put("types", types);
        }
        if (CollectionUtils.isNotEmpty(operationUids)) {
            sql.append(" and open_role_uid in (:operationUids)");
            paramMap.put("operationUids", operationUids);
        }
        if (CollectionUtils.isNotEmpty(status)) {
            sql.append(" and status in (:status)");
            paramMap.put("status", status);
        }
        sql.append(" order by update_time DESC");
        sql.append(" limit :maxSize");
        paramMap.put("maxSize", maxSize);
        logger.debug("[searchClueByName],sql={}", sql.toString());
        return JdbcUtil.queryForBeanList(namedParameterJdbcTemplate, sql.toString(), paramMap, SellClueInfo.class);
    }

    /**
     * Loads the clue, stamps updateTime with the current time, merges it and returns the merged
     * instance. A null id, or an id with no row, returns null and writes nothing.
     */
    @Override
    public SellClueInfo updateClueTime(Long clueId) {
        if (clueId != null) {
            SellClueInfo clueInfo = getById(clueId);
            if (clueInfo != null) {
                clueInfo.setUpdateTime(new Date());
                return merge(clueInfo);
            }
        }
        return null;
    }

    /**
     * Builds a UNION with one select for each non-blank argument: exact mobile, exact contact, and
     * comment substring. UNION drops duplicate rows, so a clue matching two conditions comes back
     * once.
     */
    @Override
    public List<SellClueInfo> getInfoByMobileOrName(String mobile, String name, String comment) {
        String baseSql = "union select * from yunying.sz_sellclue_info info where ";

        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotBlank(mobile)) {
            sb.append(baseSql);
            sb.append("info.mobile=:mobile ");
        }
        if (StringUtils.isNotBlank(name)) {
            sb.append(baseSql);
            sb.append("info.contact=:name ");
        }
        if (StringUtils.isNotBlank(comment)) {
            sb.append(baseSql);
            sb.append("info.comment like :comment ");
        }

        // Each piece starts with 'union ', six characters, so substring(6) leaves the text
        // starting at the first select. At least one argument must be non-blank; otherwise the
        // builder is empty and substring(6) throws StringIndexOutOfBoundsException.
        String sql = sb.substring(6);
        logger.info("[SQL]" + sql);
        SQLQuery query = getSession().createSQLQuery(sql);
        // Parameters are set under the same conditions that added their piece, so every bound name
        // exists in the text.
        if (StringUtils.isNotBlank(mobile)) {
            query.setParameter("mobile", mobile);
        }
        if (StringUtils.isNotBlank(name)) {
            query.setParameter("name", name);
        }
        if (StringUtils.isNotBlank(comment)) {
            query.setParameter("comment", "%" + comment + "%");
        }

        query.addEntity(SellClueInfo.class);
        return query.list();
    }

    /**
     * Counts the area's rows whose sync_time lies between the DateUtil.getFormatDay(0) and
     * getFormatDay(-1) strings; the owner and type filters are optional. A types string of only
     * spaces passes isNotEmpty but parses to no ids, so it adds in (null) and the count is 0.
     */
    @Override
    public long getUserTodayStatisticByArea(long areaId, Integer operationUid, String types) {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(1) as t1 from yunying.sz_sellclue_info where area_id=" + areaId);
        sb.append(" and sync_time>='").append(DateUtil.getFormatDay(0))
                .append("'");
        sb.append(" and sync_time<='").append(DateUtil.getFormatDay(-1))
                .append("'");
        if (operationUid != null) {
            sb.append(" and open_role_uid=").append(operationUid);
        }
        Map<String, List<Long>> idLists = Maps.newHashMap();
        if (StringUtils.isNotEmpty(types)) {
            appendIdIn(sb, "type", "typeList", types, idLists);
        }
        logger.info("[getUserTodayStatisticByArea],sql=" + sb.toString());
        SQLQuery query = getSession().createSQLQuery(sb.toString());
        setIdLists(query, idLists);
        List<Long> list = query.addScalar("t1", StandardBasicTypes.LONG).list();
        if (list != null && list.size() == 1) {
            return list.get(0);
        }
        return 0;
    }

    /**
     * Finds address rows whose geo_hash starts with geoHash: user addresses for type 1, org
     * addresses for type 3, and both joined with union all for any other type. Each row is tagged
     * with type 1 or 3 and mapped to AddressInfo. isHeadAddr restricts only org rows to head
     * addresses.
     */
    @Override
    public List<AddressInfo> getRoundClueAddr(String geoHash, int type, boolean isHeadAddr) {
        StringBuilder sql = new StringBuilder();
        sql.append("select id,lng,lat,location_addr,");
        if (type == 1) {
            sql.append("user_id object_id,1 as type from db_external.mobile_user_address where geo_hash like :geoHash");
        } else if (type == 3) {
            sql.append(" org_id as object_id,3 as type from db_external.mobile_org_address where geo_hash like :geoHash");
            if (isHeadAddr) {
                sql.append(" and is_head_addr=1");
            }
        } else {
            sql.append("user_id as object_id,1 as type from db_external.mobile_user_address where geo_hash like :geoHash");
            sql.append(" union all ").append("select id,lng,lat,location_addr,org_id as object_id,3 as type from db_external.mobile_org_address addr where geo_hash like :geoHash");
            if (isHeadAddr) {
                sql.append(" and is_head_addr=1");
            }
        }
        SQLQuery query = getSession().createSQLQuery(sql.toString());
        // Appending % turns the parameter into a prefix match, so 'wx4g' matches any hash that
        // starts with wx4g. This one binding covers every occurrence of :geoHash, in both halves
        // of the union.
        query.setParameter("geoHash", geoHash + "%");
        return query.addEntity(AddressInfo.class).list();
    }

    /**
     * Runs one HQL update per clue, writing that clue's optime by id; an empty list issues no
     * statement. The entity is named by its fully qualified class name. Like any HQL bulk update,
     * it does not refresh entities already loaded in the session.
     */
    @Override
    public void updateClueOpTime(List<SellClueInfo> clueInfos) {
        logger.info("start update ------ .");
        String sql = "update " + SellClueInfo.class.getName() + " set optime = :optime where id = :id ";
        Session session = getSession();
        for (SellClueInfo sellClueInfo : clueInfos) {
            session.createQuery(sql).setTimestamp("optime", sellClueInfo.getOptime()).setLong("id",
                    sellClueInfo.getId()).executeUpdate();
        }
        logger.info("End update ------- .");
    }

    /**
     * Sets optime and lastShiftRoleUid on one row. setInteger takes a primitive int, so a null
     * lastShiftRoleId fails on unboxing before the update runs. The affected row count is only
     * logged.
     */
    @Override
    public void updateClueOpTime(long id, Date optime, Integer lastShiftRoleId) {
        logger.info("start update ------ .id=" + id);
        String sql = "update " + SellClueInfo.class.getName()
                + " set optime = :optime,lastShiftRoleUid=:lastShiftRoleUid where id = :id ";
        Session session = getSession();
        int result = session.createQuery(sql).setTimestamp("optime", optime).setInteger("lastShiftRoleUid", lastShiftRoleId).setLong("id",
                id).executeUpdate();
        logger.info("End update ------- ." + result);
    }

    /**
     * Uses the same per-row pattern as updateClueOpTime, but writes lastFollowTime from each clue.
     */
    @Override
    public void updateClueLastFollowTime(List<SellClueInfo> clueInfos) {
        logger.info("start update ------ .");
        String sql = "update " + SellClueInfo.class.getName() + " set lastFollowTime = :lastFollowTime where id = :id ";
        Session session = getSession();
        for (SellClueInfo sellClueInfo : clueInfos) {
            session.createQuery(sql).setTimestamp("lastFollowTime", sellClueInfo.getLastFollowTime()).setLong("id",
                    sellClueInfo.getId()).executeUpdate();
        }
        logger.info("End update ------- .");
    }

}
