/*
 * Builds Solr filter queries over the "org" collection, scoped to a manager's role and duty type,
 * and runs them to count, page, export and list organizations. It also rewrites the manager-id
 * fields on those documents when ownership changes. generateQueryByManager picks a role-specific
 * builder and may add a not-yet-operated filter; generateQueryWithoutStat then adds area, type,
 * date-range, sign, keyword and deserted filters, and search, getBelongOrgIds and
 * getToOperateCount run the result. Listings and counts filter on stat_type 0, while statistics
 * come from documents whose stat_type is derived from the statistical interval and whose
 * start_time matches the requested start. Write operations load documents through getOrgsById,
 * change their m0/m1/m2 id fields in memory, and write them back through updateOrg in chunks of
 * 200 with a commit after each chunk.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dao.conditions.OrgQueryConditions;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.TeaOrgCountsDto;
import com.ixtavan.shizi.dto.org.OrgContactor;
import com.ixtavan.shizi.dto.org.OrgDetailsDto;
import com.ixtavan.shizi.dto.org.OrgInfoDto;
import com.ixtavan.shizi.dto.org.OrgPerformanceDto;
import com.ixtavan.shizi.dto.request.GetCountRequest;
import com.ixtavan.shizi.enums.Auditstatus;
import com.ixtavan.shizi.enums.common.FollowRecordBusiness;
import com.ixtavan.shizi.enums.common.OperateDutyType;
import com.ixtavan.shizi.enums.manager.DutyType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.org.OrgSourceType;
import com.ixtavan.shizi.enums.org.OrgType;
import com.ixtavan.shizi.po.FollowRecord;
import com.ixtavan.shizi.po.common.UserManager;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.org.SolrOrg;
import com.ixtavan.shizi.service.OrgSolrV2Service;
import com.ixtavan.shizi.util.AreaUtils;
import com.ixtavan.shizi.util.ArithUtil;
import com.ixtavan.shizi.util.SolrUtil;
import com.ixtavan.shizi.util.TeacherServiceUtil;
import com.ixtavan.shizi.util.ThreadLocalHelper;
import com.ixtavan.shizi.util.TimeUtils;
import com.ixtavan.shizi.util.querytempletes.BatchQueryCallback;
import com.ixtavan.shizi.util.querytempletes.ListBatchQueryTemplate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.response.FieldStatsInfo;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.apache.solr.common.SolrDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class OrgSolrV2ServiceImpl extends AbstractSolrServiceImpl implements OrgSolrV2Service {

    private static final Logger LOG = LoggerFactory.getLogger(OrgSolrV2ServiceImpl.class);
    /**
     * Solr collection name passed to every query, addBeans and commit call in this class.
     */
    public static final String COLLECTION_NAME = "org";
    /**
     * Batch size used by getOrgsById when splitting the id list; getPerformancesByIds uses its own
     * batch size of 100.
     */
    private static final int QUERY_SIZE = 500;
    /**
     * The m0 fields form a base id plus five numbered slots; the switches below pair slot 1..5
     * with the duty codes CATEGORY, AREA, PAGE, VIDEO and COLLEGE in that order, and a slot value
     * of 0 is what the filters and reset methods treat as unassigned.
     */
    private static final String M0 = "m0_id";
    private static final String M0_CATEGORY = "m0_id_1";
    private static final String M0_AREA = "m0_id_2";
    private static final String M0_PAGE = "m0_id_3";
    private static final String M0_VIDEO = "m0_id_4";
    private static final String M0_COLLEGE = "m0_id_5";
    /**
     * Same five-slot layout as the m0 group: the role builders and the transfer and return methods
     * read or write an m1 slot together with the m0 slot of the same number.
     */
    private static final String M1 = "m1_id";
    private static final String M1_CATEGORY = "m1_id_1";
    private static final String M1_AREA = "m1_id_2";
    private static final String M1_PAGE = "m1_id_3";
    private static final String M1_VIDEO = "m1_id_4";
    private static final String M1_COLLEGE = "m1_id_5";
    /**
     * Filters test this field with a range whose bottom 0 is excluded and whose top is open, so a
     * document matches when a positive operator id is stored here.
     */
    private static final String M_OPERATION = "op_id";
    private static final String M2 = "m2_id";
    private static final String ORG_ID = "org_id";
    /**
     * Separates document kinds in the collection: counts and listings require 0, and statistics
     * lookups require the interval-derived type together with a start_time value.
     */
    private static final String STAT_TYPE = "stat_type";
    private static final String REGISTER_TIME = "register_time";
    private static final String FIRST_EFFICIENT_TIME = "first_efficient_time";
    private static final String AREA_ID = "area_id";
    private static final String FIRST_PAID_AT = "first_paid_at";
    private static final String START_TIME = "start_time";
    private static final String ACTUAL_PAID_ORDER_MONEY = "actual_paid_order_money";
    private static final String ACTUAL_CANCEL_ORDER_MONEY = "actual_cancel_order_money";
    private static final String VIEW_COUNT = "view_count";
    private static final String ORDER_COUNT = "order_count";
    private static final String PAID_ORDER_MONEY = "paid_order_money";
    private static final String CANCEL_ORDER_MONEY = "cancel_order_money";
    private static final String PAID_CLASS_MONEY = "paid_class_money";
    private static final String EXPECTED_CLASS_MONEY = "expected_class_money";
    private static final String COMMENT_COUNT = "comment_count";
    private static final String PRAISE_COUNT = "praise_count";
    private static final String TEACHER_COUNT = "teacher_count";
    private static final String STUDENT_COUNT = "student_count";
    private static final String EFFICIENT_TEACHER_COUNT = "efficient_teacher_count";
    private static final String NON_SPECIAL_ORDER_COUNT = "non_special_order_count";
    private static final String PV = "pv";
    private static final String UV = "uv";
    private static final String AUDIT_STATUS = "audit_status";
    private static final String SIGN_STATUS = "sign_status";
    private static final String DESERTED = "deserted";
    private static final String TYPE="type";
    private static final String FOUND_DATE = "found_date";
    private static final String SCH_BRANCH_RANGE = "sch_branch_number_range";
    private static final String STU_NUMBER_RANGE = "stu_number_range";
    private static final String COURSE_PRICE_RANGE = "course_price_range";

    /**
     * Sort fields whose values live on statistics documents; sorting by one of these makes search
     * draw the page from statistics documents instead of stat_type 0 documents.
     */
    private static final List<String> STAT_FIELDS = Arrays.asList("orderCount", "nonSpecialOrderCount", "paidClassMoney",
            "orderMoney", "pv", "uv");

    /**
     * Maps a request's sort field name to the Solr sort expression; the two sub(...) entries are
     * function queries, so Solr sorts by the difference, for example orderMoney sorts by
     * paid_order_money minus cancel_order_money. A sort field missing from this map makes search
     * fall back to register_time descending.
     */
    private static final Map<String, String> SORT_COLUMN_BY_FIELD = new HashMap<String, String>() {
        private static final long serialVersionUID = -2788630379441575435L;
        {
            put("area.city", AREA_ID);
            put("registerTime", REGISTER_TIME);
            put("firstEfficientTime", FIRST_EFFICIENT_TIME);
            put("firstPaidAt", FIRST_PAID_AT);
            put("viewCount", VIEW_COUNT);
            put("orderCount", ORDER_COUNT);
            put("orderMoney", String.format("sub(%s,%s)", PAID_ORDER_MONEY, CANCEL_ORDER_MONEY));
            put("paidClassMoney", PAID_CLASS_MONEY);
            put("expectedClassMoney", EXPECTED_CLASS_MONEY);
            put("commentCount", COMMENT_COUNT);
            put("praiseCount", PRAISE_COUNT);
            put("teacherCount", TEACHER_COUNT);
            put("efficientTeacherCount", EFFICIENT_TEACHER_COUNT);
            put("studentCount", STUDENT_COUNT);
            put("nonSpecialOrderCount", NON_SPECIAL_ORDER_COUNT);
            put("actualPaidOrderMoney", String.format("sub(%s,%s)", ACTUAL_PAID_ORDER_MONEY, ACTUAL_CANCEL_ORDER_MONEY));
            put("pv", PV);
            put("uv", UV);
        }
    };

    /**
     * Each enabled flag costs one more Solr round trip; the numbers 0..6 passed on are follow
     * types interpreted by the role builders, which ignore values they have no case for, so for M2
     * or M3/M4 managers follow types 3 to 6 count the same set as the unfiltered total.
     */
    @Override
    public TeaOrgCountsDto getCounts(Manager loginManager, GetCountRequest countTypes, boolean careDesert)
            throws SolrServerException, IOException {

        TeaOrgCountsDto result = new TeaOrgCountsDto();

        // The total is computed whatever flags are set, with a null follow type so no follow
        // filter is added.
        result.setAllO(getNormalOrgCount(loginManager, null, careDesert));

        // A flag counts as enabled only when it equals BizConf.TRUE; any other value leaves that
        // field of the result unset.
        if (countTypes.getToExpand() == BizConf.TRUE)
            result.setToExpandO(getNormalOrgCount(loginManager, 0, careDesert));

        if (countTypes.getToOperate() == BizConf.TRUE)
            result.setToOperateO(getNormalOrgCount(loginManager, 1, careDesert));

        if (countTypes.getOperating() == BizConf.TRUE)
            result.setOperatingO(getNormalOrgCount(loginManager, 2, careDesert));

        if (countTypes.getMyExpanding() == BizConf.TRUE)
            result.setMyExpandingO(getNormalOrgCount(loginManager, 3, careDesert));

        if (countTypes.getSubExpanding() == BizConf.TRUE)
            result.setSubExpandingO(getNormalOrgCount(loginManager, 4, careDesert));

        if (countTypes.getMyOperating() == BizConf.TRUE)
            result.setMyOperatingO(getNormalOrgCount(loginManager, 5, careDesert));

        if (countTypes.getSubOperating() == BizConf.TRUE)
            result.setSubOperatingO(getNormalOrgCount(loginManager, 6, careDesert));

        // The deserted count ignores careDesert and instead requires deserted to equal 1.
        if (countTypes.getDeserted() == BizConf.TRUE)
            result.setDesertedO(getDesertedOrgCount(loginManager));

        return result;
    }

    /**
     * Returns numFound narrowed to int; callers that set rows to 0 receive only the count and no
     * documents.
     */
    private int countFromSolr(SolrQuery params) throws SolrServerException, IOException {
        QueryResponse response = getSolr().query(COLLECTION_NAME, params);
        logSolrInfo(params, response);
        return (int) response.getResults().getNumFound();
    }

    /**
     * 查询机构的数量
     */
    private int getNormalOrgCount(Manager loginManager, Integer queryType, boolean careDesert)
            throws SolrServerException, IOException {
        // The follow type is the only condition set here, so the role builder decides the whole
        // scope and no area, date or keyword filters apply.
        OrgQueryConditions condition = new OrgQueryConditions();
        condition.setFollowType(queryType);
        // 构建商家筛选条件
        SolrQuery params = generateQueryByManager(loginManager, condition);
        // The main query matches everything; all narrowing comes from the filter queries.
        params.setQuery("*");
        // 添加统计类型筛选条件
        params.addFilterQuery(SolrUtil.equal(STAT_TYPE, 0));
        // 添加公海商家筛选条件
        if (careDesert) {
            // With careDesert set, only documents whose deserted field is 0 are counted.
            params.addFilterQuery(SolrUtil.equal(DESERTED, 0));
        }
        params.setRows(0);
        return countFromSolr(params);
    }

    /**
     * 查询废弃机构的数量
     */
    private int getDesertedOrgCount(Manager loginManager) throws SolrServerException, IOException {
        // 构建商家筛选条件
        SolrQuery params = generateQueryByManager(loginManager, new OrgQueryConditions());
        // Built from an empty condition, so no follow-type branch is taken and only the role scope
        // plus the two filters below apply.
        params.setQuery("*");
        // 添加统计类型筛选条件
        params.addFilterQuery(SolrUtil.equal(STAT_TYPE, 0));
        params.addFilterQuery(SolrUtil.equal(DESERTED, 1));
        params.setRows(0); // only count
        return countFromSolr(params);
    }

    /**
     * Mutates the caller's condition by setting its noOperationType; toOperateType must be
     * non-null because the switch unboxes it, and values outside 1..5 add no slot filter.
     */
    @Override
    public int getToOperateCount(Manager loginManager, OrgQueryConditions condition, Integer toOperateType)
            throws SolrServerException, IOException {
        // A null condition is replaced so the builder calls below can read its fields.
        if (condition == null) {
            condition = new OrgQueryConditions();
        }
        // A single-element list makes generateQueryByManager add the "slot still 0" filter for
        // this duty slot before the slot owner filter below is added.
        condition.setNoOperationType(Arrays.asList(toOperateType));
        SolrQuery params = generateQueryWithoutStat(loginManager, condition);
        Integer mid = loginManager.getId();
        // Restricts the chosen m1 slot to the login manager. Example: toOperateType 2 and login id
        // 17 for a manager whose type code is below M2's give m1_id_2 = 17 together with m0_id_2 =
        // 0 from the builder.
        switch (toOperateType) {
        case 1:
            params.addFilterQuery(SolrUtil.equal(M1_CATEGORY, mid));
            break;
        case 2:
            params.addFilterQuery(SolrUtil.equal(M1_AREA, mid));
            break;
        case 3:
            params.addFilterQuery(SolrUtil.equal(M1_PAGE, mid));
            break;
        case 4:
            params.addFilterQuery(SolrUtil.equal(M1_VIDEO, mid));
            break;
        case 5:
            params.addFilterQuery(SolrUtil.equal(M1_COLLEGE, mid));
            break;
        }
        return countFromSolr(params);
    }

    /**
     * The role used for scoping comes from condition.mid when it is set, but the noOperationType
     * block below still decides by the login manager's type.
     */
    private SolrQuery generateQueryByManager(Manager loginManager, OrgQueryConditions condition) {
        SolrQuery params = null;
        Manager calcManager = loginManager;
        // Loads the manager named by the condition from the DAO and uses it in place of the login
        // manager for the role switch.
        if (condition.getMid() != null) { // 传入有具体mid值，按此mid去重新计算
            calcManager = getManagerDao().getById(condition.getMid(), true);
        }
        // M3 and M4 share one builder, and every type not listed falls to getQueryForM5.
        switch (calcManager.getTypeEnum()) {
        case M0:
            params = getQueryForM0(calcManager, condition);
            break;
        case M1:
            params = getQueryForM1(calcManager, condition);
            break;
        case M2:
            params = getQueryForM2(calcManager, condition);
            break;
        case M3:
        case M4:
            params = getQueryForM3M4(calcManager, condition);
            break;
        default:
            params = getQueryForM5(calcManager, condition);
            break;
        }

        // 待跟进机构特殊处理 [除去待扩张与已操作主键]
        if (condition.getNoOperationType() != null) {
            // Compares numeric type codes, so every type whose code is at least M2's takes the
            // m1-slot branch and lower codes take the m0-slot branch.
            boolean isM2 = loginManager.getType() >= ManagerType.M2.getCode();
            // Only the first element of the list is read; an empty list would throw
            // IndexOutOfBoundsException, and values outside 1..5 add nothing.
            switch (condition.getNoOperationType().get(0)) {
            case 1:
                if (isM2) {
                    params.addFilterQuery(SolrUtil.equal(M1_CATEGORY, 0));
                } else {
                    params.addFilterQuery(SolrUtil.equal(M0_CATEGORY, 0));
                }
                break;
            case 2:
                if (isM2) {
                    params.addFilterQuery(SolrUtil.equal(M1_AREA, 0));
                } else {
                    params.addFilterQuery(SolrUtil.equal(M0_AREA, 0));
                }
                break;
            case 3:
                if (isM2) {
                    params.addFilterQuery(SolrUtil.equal(M1_PAGE, 0));
                } else {
                    params.addFilterQuery(SolrUtil.equal(M0_PAGE, 0));
                }
                break;
            case 4:
                if (isM2) {
                    params.addFilterQuery(SolrUtil.equal(M1_VIDEO, 0));
                } else {
                    params.addFilterQuery(SolrUtil.equal(M0_VIDEO, 0));
                }
                break;
            case 5:
                if (isM2) {
                    params.addFilterQuery(SolrUtil.equal(M1_COLLEGE, 0));
                } else {
                    params.addFilterQuery(SolrUtil.equal(M0_COLLEGE, 0));
                }
                break;
            }
        }
        return params;
    }

    /**
     * 生成m0角色的查询
     */
    private SolrQuery getQueryForM0(Manager calcManager, OrgQueryConditions condition) {
        // Each branch adds filter queries to this fresh query; nothing else is set, so callers
        // supply the main query and rows.
        SolrQuery params = new SolrQuery();
        Integer mid = calcManager.getId();

        // With no duty type the query is limited to orgs whose m0_id is this manager and returns
        // early, so condition.dutyType is not applied in that case.
        if (calcManager.getDutyTypeEnum() == null) {
            params.addFilterQuery(SolrUtil.equal(M0, mid)); // only for his self
            return params;
        } else {
            switch (calcManager.getDutyTypeEnum()) {
            case YUNYING:
                params.addFilterQuery(SolrUtil.equal(M_OPERATION, mid));
                break;
            case SHICHANG:
                // Walks two levels up: loads this manager's parent and filters m2_id on that
                // parent's own parent id, then requires an operator to be set.
                Manager m1Manager = getManagerDao().getById(calcManager.getParentId(), true);
                params.addFilterQuery(SolrUtil.equal(M2, m1Manager.getParentId()));
                params.addFilterQuery(SolrUtil.range(M_OPERATION, SolrUtil.RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
                break;
            default:
                params.addFilterQuery(SolrUtil.equal(M0, mid));
                // Follow type 2 additionally requires the operator field to equal this manager;
                // other follow types add nothing here.
                if (condition.getFollowType() != null && condition.getFollowType() == 2) {
                    params.addFilterQuery(SolrUtil.equal(M_OPERATION, mid));
                }
            }
        }

        // Adds a filter that the m0 slot matching the requested duty equals this manager, on top
        // of the duty-type scope above.
        if (condition.getDutyType() != null) {
            switch (OperateDutyType.getByCode(condition.getDutyType())) {
            case CATEGORY:
                params.addFilterQuery(SolrUtil.equal(M0_CATEGORY, mid));
                break;
            case AREA:
                params.addFilterQuery(SolrUtil.equal(M0_AREA, mid));
                break;
            case PAGE:
                params.addFilterQuery(SolrUtil.equal(M0_PAGE, mid));
                break;
            case VIDEO:
                params.addFilterQuery(SolrUtil.equal(M0_VIDEO, mid));
                break;
            case COLLEGE:
                params.addFilterQuery(SolrUtil.equal(M0_COLLEGE, mid));
                break;
            }
        }

        return params;
    }

    /**
     * 生成M1角色的查询
     */
    private SolrQuery getQueryForM1(Manager calcManager, OrgQueryConditions condition) {
        // Mirrors getQueryForM0 but on the m1 fields, with extra follow-type cases for the YUNYING
        // and default duty branches.
        SolrQuery params = new SolrQuery();
        Integer mid = calcManager.getId();

        // With no duty type only m1_id = mid applies and the method returns before the duty-type
        // filter at the end.
        if (calcManager.getDutyTypeEnum() == null) {
            params.addFilterQuery(SolrUtil.equal(M1, mid)); // only for his self
            return params;
        } else {
            switch (calcManager.getDutyTypeEnum()) {
            case SHICHANG:
                // 市场m1, 查询所有归属本m2的合作机构
                params.addFilterQuery(SolrUtil.equal(M2, calcManager.getParentId())); // mid的父节点就是m2
                params.addFilterQuery(SolrUtil.range(M_OPERATION, SolrUtil.RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
                break;
            case YUNYING:
                params.addFilterQuery(SolrUtil.equal(M_OPERATION, mid));
                if (condition.getFollowType() != null) {
                    switch (condition.getFollowType()) { // 运营m1, 查询所有操作过机构且为本m1所属的合作机构
                    case 5:
                        // Capacities match the structure: each inner list holds an m1-slot item
                        // and its m0-slot item, and the outer list holds one pair per duty slot,
                        // five in all.
                        List<SolrUtil.QueryItem> queryItems = new ArrayList<>(2);
                        List<List<SolrUtil.QueryItem>> queryItemGroup = new ArrayList<>(5);
                        queryItems.add(new SolrUtil.QueryItem(M1_CATEGORY, mid));
                        queryItems.add(new SolrUtil.QueryItem(M0_CATEGORY, 0));
                        queryItemGroup.add(queryItems);
                        queryItems = new ArrayList<>(2);
                        queryItems.add(new SolrUtil.QueryItem(M1_AREA, mid));
                        queryItems.add(new SolrUtil.QueryItem(M0_AREA, 0));
                        queryItemGroup.add(queryItems);
                        queryItems = new ArrayList<>(2);
                        queryItems.add(new SolrUtil.QueryItem(M1_PAGE, mid));
                        queryItems.add(new SolrUtil.QueryItem(M0_PAGE, 0));
                        queryItemGroup.add(queryItems);
                        queryItems = new ArrayList<>(2);
                        queryItems.add(new SolrUtil.QueryItem(M1_VIDEO, mid));
                        queryItems.add(new SolrUtil.QueryItem(M0_VIDEO, 0));
                        queryItemGroup.add(queryItems);
                        queryItems = new ArrayList<>(2);
                        queryItems.add(new SolrUtil.QueryItem(M1_COLLEGE, mid));
                        queryItems.add(new SolrUtil.QueryItem(M0_COLLEGE, 0));
                        queryItemGroup.add(queryItems);
                        // SolrUtil.or combines the five pairs into one filter query, so one slot
                        // meeting its pair is enough for the org to match.
                        params.addFilterQuery(SolrUtil.or(queryItemGroup));
                        break;
                    case 6: // 运营m1, 查询所有m0操作过机构且为本m1所管理的合作机构
                        queryItems = new ArrayList<>(2);
                        queryItemGroup = new ArrayList<>(5);
                        queryItems.add(new SolrUtil.QueryItem(M1_CATEGORY, mid));
                        // Builds the same five pairs as follow type 5, except the m0-slot item is
                        // constructed with the extra false argument.
                        queryItems.add(new SolrUtil.QueryItem(M0_CATEGORY, 0, false));
                        queryItemGroup.add(queryItems);
                        queryItems = new ArrayList<>(2);
                        queryItems.add(new SolrUtil.QueryItem(M1_AREA, mid));
                        queryItems.add(new SolrUtil.QueryItem(M0_AREA, 0, false));
                        queryItemGroup.add(queryItems);
                        queryItems = new ArrayList<>(2);
                        queryItems.add(new SolrUtil.QueryItem(M1_PAGE, mid));
                        queryItems.add(new SolrUtil.QueryItem(M0_PAGE, 0, false));
                        queryItemGroup.add(queryItems);
                        queryItems = new ArrayList<>(2);
                        queryItems.add(new SolrUtil.QueryItem(M1_VIDEO, mid));
                        queryItems.add(new SolrUtil.QueryItem(M0_VIDEO, 0, false));
                        queryItemGroup.add(queryItems);
                        queryItems = new ArrayList<>(2);
                        queryItems.add(new SolrUtil.QueryItem(M1_COLLEGE, mid));
                        queryItems.add(new SolrUtil.QueryItem(M0_COLLEGE, 0, false));
                        queryItemGroup.add(queryItems);
                        params.addFilterQuery(SolrUtil.or(queryItemGroup));
                        break;
                    }
                }
                break;
            case TUOZHAN:
            default:
                // TUOZHAN and any duty type not listed above share this branch: the org must carry
                // this manager in m1_id, and follow types 2, 3 and 4 narrow it further.
                params.addFilterQuery(SolrUtil.equal(M1, mid));
                if (condition.getFollowType() != null) {
                    switch (condition.getFollowType()) {
                    case 2: // 拓展m1, 查询所有已运营过本m1拥有的合作机构
                        params.addFilterQuery(SolrUtil.range(M_OPERATION, SolrUtil.RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
                        break;
                    case 3: // 拓展m1, 查询未归属m0拥有的机构
                        params.addFilterQuery(SolrUtil.equal(M0, 0));
                        break;
                    case 4: // 拓展m1, 查询已归属m0拥有的机构
                        params.addFilterQuery(SolrUtil.notEqual(M0, 0));
                        break;
                    }
                }
            }
        }

        // Applied after every duty branch except the early return: requires the m1 slot for the
        // requested duty to equal this manager.
        if (condition.getDutyType() != null) {
            switch (OperateDutyType.getByCode(condition.getDutyType())) {
            case CATEGORY:
                params.addFilterQuery(SolrUtil.equal(M1_CATEGORY, mid));
                break;
            case AREA:
                params.addFilterQuery(SolrUtil.equal(M1_AREA, mid));
                break;
            case PAGE:
                params.addFilterQuery(SolrUtil.equal(M1_PAGE, mid));
                break;
            case VIDEO:
                params.addFilterQuery(SolrUtil.equal(M1_VIDEO, mid));
                break;
            case COLLEGE:
                params.addFilterQuery(SolrUtil.equal(M1_COLLEGE, mid));
                break;
            }
        }
        return params;
    }

    /**
     * 生成M2角色的查询
     */
    private SolrQuery getQueryForM2(Manager calcManager, OrgQueryConditions condition) {
        // The m2 scope is the only filter when the follow type is null or has no case here.
        SolrQuery params = new SolrQuery();
        Integer mid = calcManager.getId();
        // When the helper returns true, orgs with m2_id 0 are included alongside this manager's
        // own.
        boolean querySelfRegistTeacher = TeacherServiceUtil.querySelfRegistTeacher(calcManager);
        if (querySelfRegistTeacher) {
            params.addFilterQuery(SolrUtil.or(M2, Arrays.asList(mid, 0)));
        } else {
            params.addFilterQuery(SolrUtil.equal(M2, mid));
        }
        // Follow types split the scope into three sets: 0 has no m1 assigned, 1 has an m1 but no
        // positive operator, 2 has a positive operator.
        if (condition.getFollowType() != null) {
            switch (condition.getFollowType()) {
            case 0:
                // m2 查询未分配机构
                params.addFilterQuery(SolrUtil.equal(M1, 0));
                break;
            case 1:
                // m2 查询已分配且未操作的机构
                params.addFilterQuery(SolrUtil.notEqual(M1, 0));
                params.addFilterQuery(SolrUtil.notRange(M_OPERATION, SolrUtil.RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
                break;
            case 2:
                // m2 查询已操作的机构
                params.addFilterQuery(SolrUtil.range(M_OPERATION, SolrUtil.RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
                break;
            }
        }
        return params;
    }

    /**
     * 生成M3M4角色的查询
     */
    private SolrQuery getQueryForM3M4(Manager calcManager, OrgQueryConditions condition) {
        // Scopes by every M2 id under this manager rather than by the manager's own id.
        SolrQuery params = new SolrQuery();
        boolean querySelfRegistTeacher = TeacherServiceUtil.querySelfRegistTeacher(calcManager);
        List<Integer> m2Mids = getManagerDao().getSubManagerIdsByMtype(calcManager, ManagerType.M2);
        // An empty result is replaced by a list holding 0, so the OR filter still has a value and
        // matches only orgs whose m2_id is 0.
        if (CollectionUtils.isEmpty(m2Mids)) {
            m2Mids = new ArrayList<>(1);
            m2Mids.add(0);
        }
        // Appends -1 to the id list when the helper returns true, widening the OR filter by that
        // value.
        if (querySelfRegistTeacher) {
            m2Mids.add(-1);
        }
        params.addFilterQuery(SolrUtil.or(M2, m2Mids));

        // Same three follow-type splits as getQueryForM2.
        if (condition.getFollowType() != null) {
            switch (condition.getFollowType()) {
            case 0:
                // M3M4 查询未分配机构
                params.addFilterQuery(SolrUtil.equal(M1, 0));
                break;
            case 1:
                // M3M4 查询已分配且未操作的机构
                params.addFilterQuery(SolrUtil.notEqual(M1, 0));
                params.addFilterQuery(SolrUtil.notRange(M_OPERATION, SolrUtil.RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
                break;
            case 2:
                // M3M4 查询已操作的机构
                params.addFilterQuery(SolrUtil.range(M_OPERATION, SolrUtil.RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
                break;
            }
        }
        return params;
    }

    /**
     * 生成M5角色的查询
     */
    private SolrQuery getQueryForM5(Manager calcManager, OrgQueryConditions condition) {
        // Adds no filter, so this scope matches every document; later steps add the stat_type and
        // request filters.
        return new SolrQuery();
    }

    private SolrQuery generateQueryWithoutStat(Manager loginManager, OrgQueryConditions condition) {
        // Role scope first; everything after this adds request filters that every caller of this
        // method shares.
        SolrQuery params = generateQueryByManager(loginManager, condition);
        // 添加统计类型筛选条件
        params.addFilterQuery(SolrUtil.equal(STAT_TYPE, 0));
        // Both area id and level are needed; AreaLevel.valueOf takes a constant name and throws
        // IllegalArgumentException for any other string.
        if (condition.getAreaId() != null && condition.getAreaLevel() != null) {
            AreaUtils.AreaLevel areaLevel = AreaUtils.AreaLevel.valueOf(condition.getAreaLevel());
            int offset = 1;
            if (areaLevel != null) {
                offset = areaLevel.getDivNum();
            }
            // The bottom is rounded down to a multiple of offset and the top is exclusive.
            // Example: areaId 110105 with offset 100 gives [110100, 110200). With offset 1, only
            // the exact id matches.
            params.addFilterQuery(
                    SolrUtil.range(AREA_ID, SolrUtil.RangeType.INCLUDE_BOTTOM_EXCLUDE_TOP,
                            condition.getAreaId() / offset * offset, condition.getAreaId() / offset * offset + offset));
        }

        if(condition.getType() != null ){
            params.addFilterQuery(SolrUtil.equal(TYPE,condition.getType()));
        }
        // The flag and the two bounds are reset before each of the four date filters; a missing
        // end stays "*", so a start with no end gives the range [start TO *], and when neither end
        // is set no filter is added.
        boolean exists = false;
        String bottom = "*";
        String top = "*";
        // Dates are formatted by a per-thread UTC Solr date format, so all four ranges compare in
        // UTC.
        if (condition.getRegisterStart() != null) {
            bottom = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getRegisterStart());
            exists = true;
        }
        if (condition.getRegisterEnd() != null) {
            top = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getRegisterEnd());
            exists = true;
        }
        if (exists) {
            params.addFilterQuery(SolrUtil.range(REGISTER_TIME, SolrUtil.RangeType.INCLUDE_BOTTOM_INCLUDE_TOP, bottom, top));
        }
        bottom = "*";
        top = "*";
        exists = false;
        if (condition.getEffectiveStart() != null) {
            bottom = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getEffectiveStart());
            exists = true;
        }
        if (condition.getEffectiveEnd() != null) {
            top = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getEffectiveEnd());
            exists = true;
        }
        if (exists) {
            params.addFilterQuery(
                    SolrUtil.range(FIRST_EFFICIENT_TIME, SolrUtil.RangeType.INCLUDE_BOTTOM_INCLUDE_TOP, bottom, top));
        }

        bottom = "*";
        top = "*";
        exists = false;
        if (condition.getOrgFoundStart() != null) {
            bottom = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getOrgFoundStart());
            exists = true;
        }
        if (condition.getOrgFoundEnd() != null) {
            top = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getOrgFoundEnd());
            exists = true;
        }
        if (exists) {
            params.addFilterQuery(SolrUtil.range(FOUND_DATE, SolrUtil.RangeType.INCLUDE_BOTTOM_INCLUDE_TOP, bottom, top));
        }

        bottom = "*";
        top = "*";
        exists = false;
        if (condition.getFirstPaidAtStart() != null) {
            bottom = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getFirstPaidAtStart());
            exists = true;
        }
        if (condition.getFirstPaidAtEnd() != null) {
            top = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getFirstPaidAtEnd());
            exists = true;
        }
        if (exists) {
            params.addFilterQuery(SolrUtil.range(FIRST_PAID_AT, SolrUtil.RangeType.INCLUDE_BOTTOM_INCLUDE_TOP, bottom, top));
        }
        // The three range-bucket filters compare the stored bucket value for equality with the
        // requested one.
        if (condition.getSchBranchRange() != null) {
            params.addFilterQuery(SolrUtil.equal(SCH_BRANCH_RANGE, condition.getSchBranchRange()));
        }
        if (condition.getStuNumberRange() != null) {
            params.addFilterQuery(SolrUtil.equal(STU_NUMBER_RANGE, condition.getStuNumberRange()));
        }
        if (condition.getCoursePriceReange() != null) {
            params.addFilterQuery(SolrUtil.equal(COURSE_PRICE_RANGE, condition.getCoursePriceReange()));
        }
        if (condition.getSignStatus() != null){
            // Unsigned orgs match on sign_status false alone. Otherwise sign_status must be true and
            // audit_status one of the requested values.
            if(condition.getSignStatus().contains(Auditstatus.UNSIGN.getValue())){ //未签约
                params.addFilterQuery(SolrUtil.equal(SIGN_STATUS, false));
            } else{ //签约
                params.addFilterQuery(SolrUtil.or(AUDIT_STATUS, condition.getSignStatus()));
                params.addFilterQuery(SolrUtil.equal(SIGN_STATUS, true));
            }
        }
        if (StringUtils.isNotBlank(condition.getKey())) {
            // escapeQueryChars also escapes spaces; turning "\ " back into a space lets a
            // multi-word key such as "a b" be parsed as separate terms rather than one literal
            // phrase.
            params.setQuery(ClientUtils.escapeQueryChars(condition.getKey()).replaceAll("\\\\ ", " "));
        } else {
            // no key : match all
            params.setQuery("*");
        }
        // Deserted 1 keeps only deserted orgs, any other non-null value excludes them, and null
        // adds no filter.
        if(condition.getDeserted() != null){
        	if(condition.getDeserted() == 1){
        		params.addFilterQuery(SolrUtil.equal(DESERTED, 1));
        	} else{
        		params.addFilterQuery(SolrUtil.notEqual(DESERTED, 1));
        	}
        }
        return params;
    }

    @Override
    public OrgDetailsDto search(Manager loginManager, OrgQueryConditions condition, PageDto pageDto)
            throws SolrServerException, IOException {
        // Totals are filled in only on the paged path; the export path leaves them unset.
        OrgDetailsDto result = new OrgDetailsDto();
        SolrQuery params = generateQueryWithoutStat(loginManager, condition);
        String interval = condition.getStatisticalInterval();
        // A null page means export: all rows are returned unsorted, manager names are resolved,
        // and no totals or backfill run.
        boolean export = pageDto == null;
        boolean sortByStat = false;

        if (export) {
            params.setRows(Integer.MAX_VALUE);
        } else {
            // 先查询总数
            params.setRows(0);
            // Runs a count query first because pageDto.validate needs the total before the start
            // offset is computed.
            pageDto.setCount((int) getSolr().query(COLLECTION_NAME, params).getResults().getNumFound());
            pageDto.validate();
            // 添加排序条件,默认按创建时间降序
            if (pageDto.getSort() != null && SORT_COLUMN_BY_FIELD.containsKey(pageDto.getSort().getField())) {
                // For a statistics sort the stat_type 0 filter is swapped for the interval's type
                // plus a start_time match, so the page is drawn from statistics documents and orgs
                // without statistics for that period are missing from it.
                if (STAT_FIELDS.contains(pageDto.getSort().getField())) {
                    sortByStat = true;
                    // removeFilterQuery matches the exact filter string, so it must equal what
                    // generateQueryWithoutStat added.
                    params.removeFilterQuery(SolrUtil.equal(STAT_TYPE, 0));
                    params.addFilterQuery(SolrUtil.equal(STAT_TYPE, getTypeByInterval().get(interval)));
                    params.addFilterQuery(SolrUtil.equal(START_TIME,
                            ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getStatisticalStart())));
                }
                // The order string must be a SolrQuery.ORDER constant name, otherwise valueOf
                // throws.
                params.addSort(SORT_COLUMN_BY_FIELD.get(pageDto.getSort().getField()),
                        SolrQuery.ORDER.valueOf(pageDto.getSort().getOrder()));
            } else {
                params.addSort(REGISTER_TIME, SolrQuery.ORDER.desc);
            }
            // 分页查询
            params.setStart((pageDto.getPageNum() - 1) * pageDto.getPageSize());
            params.setRows(pageDto.getPageSize());
        }

        QueryResponse response = getSolr().query(COLLECTION_NAME, params);
        logSolrInfo(params, response);

        // Keyed by org id and kept in insertion order, so the final list keeps Solr's page order
        // with backfilled orgs appended after it, and a repeated id keeps one entry.
        Map<Long, OrgInfoDto> dtosById = new LinkedHashMap<>();
        // On a statistics sort these beans are the statistics documents, bound into SolrOrg the
        // same way as regular org documents.
        List<SolrOrg> orgs = getSolr().getBinder().getBeans(SolrOrg.class, response.getResults());
        List<OrgInfoDto> orgInfoDtos = new ArrayList<>(orgs.size());
        // Sized for the 13 manager-id fields collected per org in the export branch.
        Set<Integer> mids = new HashSet<>(orgs.size() * 13);
        if (export) {
            for (SolrOrg org : orgs) {
                OrgInfoDto dto = getDtoFromSolrOrg(org);
                mids.add(dto.getM0Id());
                mids.add(dto.getM0Id1());
                mids.add(dto.getM0Id2());
                mids.add(dto.getM0Id3());
                mids.add(dto.getM0Id4());
                mids.add(dto.getM0Id5());
                mids.add(dto.getM1Id());
                mids.add(dto.getM1Id1());
                mids.add(dto.getM1Id2());
                mids.add(dto.getM1Id3());
                mids.add(dto.getM1Id4());
                mids.add(dto.getM1Id5());
                mids.add(dto.getM2Id());
                dtosById.put(dto.getOrgId(), dto);
                orgInfoDtos.add(dto);
            }
            // Null and 0 are removed because 0 marks an unassigned slot and neither can be looked
            // up as a manager.
            mids.remove(null);
            mids.remove(0); // 去除 0

        } else {
            for (SolrOrg org : orgs) {
                OrgInfoDto dto = getDtoFromSolrOrg(org);
                dtosById.put(dto.getOrgId(), dto);
                orgInfoDtos.add(dto);
            }
        }

        // 获取统计信息, 如果有统计字段分页在上面已经有了，此处无需查询
        if (!sortByStat) {
            // When the page came from statistics documents their values are already on the DTOs,
            // so the per-org lookup is skipped.
            List<OrgPerformanceDto> performanceDtos = getPerformancesByIds(dtosById.keySet(),
                    getTypeByInterval().get(condition.getStatisticalInterval()), condition.getStatisticalStart());
            for (OrgPerformanceDto performanceDto : performanceDtos) {
                OrgInfoDto infoDto = dtosById.get(performanceDto.getOrgId());
                if (infoDto != null) {
                    infoDto.setOrderMoney(performanceDto.getOrderMoney());
                    infoDto.setNonSpecialOrderCount(performanceDto.getNonSpecialOrderCount());
                    infoDto.setOrderCount(performanceDto.getOrderCount());
                    infoDto.setPaidClassMoney(performanceDto.getPaidClassMoney());
                    infoDto.setActualPaidOrderMoney(performanceDto.getActualPaidOrderMoney());
                    infoDto.setPv(performanceDto.getPv());
                    infoDto.setUv(performanceDto.getUv());
                }
            }
        }

        // 如果是导出,查询相关联的负责人
        if (export) {
            // One DAO call resolves every collected manager id, and each DTO takes its names from
            // the shared map.
            Map<Integer, Manager> managerByMid = getManagerDao().getMapByIds(mids, true);
            for (OrgInfoDto orgInfo : dtosById.values())
                orgInfo.setManagerNames(managerByMid);
        } else { // 否则查询相关联的统计信息
            // 获取相关总计
            params.removeFilterQuery(SolrUtil.equal(STAT_TYPE, 0));
            params.addFilterQuery(SolrUtil.equal(STAT_TYPE, getTypeByInterval().get(interval)));
            params.addFilterQuery(SolrUtil.equal(START_TIME,
                    ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getStatisticalStart())));
            // Sums are requested for every field read below, including both sides of each money
            // difference.
            params.addGetFieldStatistics(NON_SPECIAL_ORDER_COUNT, CANCEL_ORDER_MONEY, ORDER_COUNT, PAID_CLASS_MONEY,
                    PAID_ORDER_MONEY, CANCEL_ORDER_MONEY, PV, UV, ACTUAL_PAID_ORDER_MONEY, ACTUAL_CANCEL_ORDER_MONEY);
            // On a statistics sort, rows stay at the page size so this response also tells the
            // backfill step how many statistics documents filled the page.
            if (!sortByStat) { // 排序字段号必须要重新查询一次
                params.setRows(0);
            }
            response = getSolr().query(COLLECTION_NAME, params);
            LOG.debug("=====query for statistics sum=====");
            logSolrInfo(params, response);
            Map<String, FieldStatsInfo> statsByField = response.getFieldStatsInfo();
            // Stats sums come back as Double and are truncated to int for the count fields.
            result.setTotalNonSpecialOrderCount(
                    ((Double) statsByField.get(NON_SPECIAL_ORDER_COUNT).getSum()).intValue());
            result.setTotalOrderCount(((Double) statsByField.get(ORDER_COUNT).getSum()).intValue());
            // Order money is paid minus cancelled; for example sums of 1200.5 and 200 give 1000.5.
            result.setTotalOrderMoney(
                    ArithUtil.sub((Double) statsByField.get(PAID_ORDER_MONEY).getSum(), (Double) statsByField.get(CANCEL_ORDER_MONEY).getSum()));
            result.setTotalPaidClassMoney((Double) statsByField.get(PAID_CLASS_MONEY).getSum());
            result.setTotalPv(((Double) statsByField.get(PV).getSum()).intValue());
            result.setTotalUv(((Double) statsByField.get(UV).getSum()).intValue());
            result.setTotalActualPaidOrderMoney(ArithUtil.sub((Double) statsByField.get(ACTUAL_PAID_ORDER_MONEY).getSum(),
                    (Double) statsByField.get(ACTUAL_CANCEL_ORDER_MONEY).getSum()));

            // A statistics-sorted page may be short when some orgs have no statistics for the
            // period; it is topped up with org documents sorted by register time. Example:
            // pageSize 20 and 14 statistics documents leave 6 to fill.
            if (sortByStat) {
                // 判断是否有数据没有统计数据, 需要把这些没有统计数据的数据补充到结果列表中
                int size = pageDto.getPageSize() - response.getResults().size();
                if (size > 0) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("====need to add no statistics data : [{}]=====", size);
                    }
                    // 没有达到要求的统计值
                    params = generateQueryWithoutStat(loginManager, condition);
                    // The fresh query carries the stat_type 0 filter again, so it reads plain org
                    // documents with their stored counters.
                    params.addSort(REGISTER_TIME, SolrQuery.ORDER.desc);
                    params.setStart(pageDto.getPageSize() * (pageDto.getPageNum() - 1));
                    // Double-width windows make it likely that enough unseen orgs are found in one
                    // pass despite skipping orgs already on the page.
                    params.setRows(pageDto.getPageSize() * 2);
                    int num = 1;
                    // Each pass takes orgs not yet in the page until the gap is filled, then
                    // either stops or moves the window forward.
                    while (size > 0) {
                        response = getSolr().query(COLLECTION_NAME, params);
                        logSolrInfo(params, response);
                        List<SolrOrg> solrOrgs = getSolr().getBinder().getBeans(SolrOrg.class,
                                response.getResults());
                        List<SolrOrg> usefulOrgs = new ArrayList<>(pageDto.getPageSize());
                        for (SolrOrg solrOrg : solrOrgs) {
                            // Orgs already on the page are skipped so the backfill adds only new
                            // entries.
                            if (!dtosById.containsKey(solrOrg.getOrgId())) {
                                usefulOrgs.add(solrOrg);
                                size--;
                            }
                            if (size == 0) {
                                break;
                            }
                        }
                        for (SolrOrg solrOrg : usefulOrgs) {
                            OrgInfoDto infoDto = getDtoFromSolrOrg(solrOrg);
                            dtosById.put(infoDto.getOrgId(), infoDto);
                        }
                        // Stops when the page is full or Solr returns an empty window, so a page
                        // can stay short when the scope runs out of orgs.
                        if (size == 0 || response.getResults().isEmpty()) {
                            break;
                        }
                        // Windows advance by twice the page size from the page's own offset.
                        // Example: pageNum 2 and pageSize 20 read starts 20, 60, 100 and so on.
                        params.setStart(pageDto.getPageSize() * (pageDto.getPageNum() - 1)
                                + (num++) * pageDto.getPageSize() * 2);
                    }
                }
            }
        }

        // 查询每个机构最新的跟进记录
        Map<Long, FollowRecord> recordMap = getFollowRecordDao()
                .getLatestRecord(FollowRecordBusiness.ORG_FOLLOWRECORD.getBusiness(), dtosById.keySet());
        // Every DTO, including backfilled ones, receives the detail of its latest follow record
        // when one exists; others keep no lastRecord.
        for (OrgInfoDto orgInfo : dtosById.values()) {
            if (recordMap.containsKey(orgInfo.getOrgId())) {
                orgInfo.setLastRecord(recordMap.get(orgInfo.getOrgId()).getDetail());
            }
        }
        // The result list follows the map's insertion order.
        result.setList(new ArrayList<>(dtosById.values()));
        return result;
    }

    /**
     * Maps one Solr document to the list DTO, deriving display values from stored codes.
     */
    private OrgInfoDto getDtoFromSolrOrg(SolrOrg org) {
        OrgInfoDto dto = new OrgInfoDto();
        dto.setOrgId(org.getOrgId());
        dto.setNumber(org.getNumber());
        // The DTO id is set to the org number, not the org id.
        dto.setId(dto.getNumber());
        dto.setName(org.getName());
        dto.setShortName(org.getShortName());
        dto.setContact(org.getContact());
        dto.setMobile(org.getMobile());
        dto.setEmail(org.getEmail());
        dto.setContacts(new OrgContactor(dto.getContact(), dto.getMobile(), dto.getEmail()));
        dto.setFirstEfficientTime(org.getFirstEfficientTime());
        dto.setRegisterTime(org.getRegisterTime());
        dto.setFirstPaidAt(org.getFirstPaidAt());
        // Area id is widened from Integer to Long, and the area DTO and region string are both
        // derived from it.
        dto.setAreaId(org.getAreaId() == null ? null : org.getAreaId().longValue());
        dto.setArea(AreaUtils.getAreaDtoByCode(dto.getAreaId()));
        dto.setRegion(AreaUtils.getAreaStrByCode(dto.getAreaId()));
        // The boolean sign flag is stored as BizConf.TRUE or BizConf.FALSE.
        dto.setSignStatus(org.isSignStatus() ? BizConf.TRUE : BizConf.FALSE);
        dto.setAuditStatus(org.getAuditStatus());
        // Status carries the audit status only for signed orgs; unsigned orgs and signed ones with
        // a null audit status get 0. Example: signed with audit 2 gives 2, unsigned with audit 2
        // gives 0.
        int status = 0;
        if (org.isSignStatus()) {
            status = dto.getAuditStatus() == null ? 0 : dto.getAuditStatus();
        }
        dto.setStatus(status);
        // Type and source are translated to display labels only when present; a missing code
        // leaves the field unset.
        if(org.getType() != null){
            dto.setType(OrgType.getDescByCode(org.getType()));
        }
        if (org.getSource() != null) {
            dto.setSource(OrgSourceType.fromCode(org.getSource()).getLabel());
        }
        dto.setComment(org.getComment());
        dto.setLeadsId(org.getLeadsId() == null ? null : org.getLeadsId().longValue());
        dto.setDeserted(org.isDeserted());
        dto.setViewCount(org.getViewCount());
        dto.setTeacherCount(org.getTeacherCount());
        dto.setEfficientTeacherCount(org.getEfficientTeacherCount());
        dto.setStudentCount(org.getStudentCount());
        dto.setCommentCount(org.getCommentCount());
        dto.setPraiseCount(org.getPraiseCount());
        dto.setExpectedClassMoney(org.getExpectedClassMoney());
        dto.setOrderCount(org.getOrderCount());
        dto.setPaidClassMoney(org.getPaidOrderMoney());
        dto.setOrderMoney(org.getOrderMoney());
        dto.setPaidClassMoney(org.getPaidClassMoney());
        dto.setNonSpecialOrderCount(org.getNonSpecialOrderCount());
        dto.setPv(org.getPv());
        dto.setUv(org.getUv());
        dto.setActualPaidOrderMoney(org.getActualOrderMoney());
        // The single mid field is copied both as the current manager and as the role id.
        dto.setCurrentManagerId(org.getMid());
        dto.setRoleId(org.getMid());
        dto.setM2Id(org.getM2Id());
        dto.setM1Id(org.getM1Id());
        dto.setM1Id1(org.getM1Id1());
        dto.setM1Id2(org.getM1Id2());
        dto.setM1Id3(org.getM1Id3());
        dto.setM1Id4(org.getM1Id4());
        dto.setM1Id5(org.getM1Id5());
        dto.setM0Id(org.getM0Id());
        dto.setM0Id1(org.getM0Id1());
        dto.setM0Id2(org.getM0Id2());
        dto.setM0Id3(org.getM0Id3());
        dto.setM0Id4(org.getM0Id4());
        dto.setM0Id5(org.getM0Id5());
        dto.setStuNumberRange(org.getStudentNumberRange());
        dto.setCoursePriceRange(org.getCoursePriceRange());
        dto.setSchBranchRange(org.getSchBranchNumberRange());
        // The found date goes through TimeUtils.getTime before being stored on the DTO.
        dto.setFoundDate(TimeUtils.getTime(org.getFoundDate()));
        return dto;
    }

    /**
     * Returns per-org statistics for one interval type and start time; a null or empty id
     * collection returns an empty list without querying.
     */
    private List<OrgPerformanceDto> getPerformancesByIds(Collection<Long> oids, final int type,
            final Date statisticalTime) throws SolrServerException, IOException {
        if (oids == null || oids.isEmpty()) {
            return Collections.emptyList();
        }

        // Ids are split into batches of 100, each queried separately, with the results combined by
        // the template.
        ListBatchQueryTemplate<Long, OrgPerformanceDto> template = new ListBatchQueryTemplate<>();
        template.setSize(100);
        return template.batchQuery(oids, new BatchQueryCallback<Long, List<OrgPerformanceDto>>() {

            @Override
            public List<OrgPerformanceDto> doQuery(Collection<Long> querySet) {
                // Each batch filters on its org ids, the statistics type and the exact start_time,
                // and fetches only the fields read below.
                SolrQuery params = new SolrQuery("*");
                params.addFilterQuery(SolrUtil.or(ORG_ID, querySet));
                // 添加统计类型筛选条件
                params.addFilterQuery(SolrUtil.equal(STAT_TYPE, type));
                params.addFilterQuery(SolrUtil.equal(START_TIME,
                        ThreadLocalHelper.getUtcSolrDateFormat().format(statisticalTime)));
                params.setRows(Integer.MAX_VALUE);
                params.setFields(ORG_ID, ORDER_COUNT, PAID_ORDER_MONEY, PAID_CLASS_MONEY, NON_SPECIAL_ORDER_COUNT,
                        CANCEL_ORDER_MONEY, PV, UV, ACTUAL_PAID_ORDER_MONEY, ACTUAL_CANCEL_ORDER_MONEY);
                try {
                    QueryResponse response = getSolr().query(COLLECTION_NAME, params);
                    logSolrInfo(params, response);
                    // A batch with no hits contributes an empty list.
                    if (response.getResults().getNumFound() == 0) {
                        return Collections.emptyList();
                    }

                    List<OrgPerformanceDto> results = new ArrayList<>((int) response.getResults().getNumFound());
                    for (SolrDocument stat : response.getResults()) {
                        OrgPerformanceDto orgPerformanceDto = new OrgPerformanceDto();
                        orgPerformanceDto.setOrgId((Long) stat.get(ORG_ID));
                        // A document without order_count yields a DTO carrying only the org id,
                        // with the other values left at the DTO's defaults.
                        if (stat.containsKey(ORDER_COUNT)) {
                            orgPerformanceDto.setOrderCount((Integer) stat.get(ORDER_COUNT));
                            orgPerformanceDto.setPaidClassMoney((Double) stat.get(PAID_CLASS_MONEY));
                            orgPerformanceDto.setOrderMoney(
                                    ArithUtil.sub((Double) stat.get(PAID_ORDER_MONEY), (Double) stat.get(CANCEL_ORDER_MONEY)));
                            orgPerformanceDto.setNonSpecialOrderCount((Integer) stat.get(NON_SPECIAL_ORDER_COUNT));
                            orgPerformanceDto.setPv((Integer) stat.get(PV));
                            orgPerformanceDto.setUv((Integer) stat.get(UV));
                            orgPerformanceDto.setActualPaidOrderMoney(ArithUtil.sub((Double) stat.get(ACTUAL_PAID_ORDER_MONEY),
                                    (Double) stat.get(ACTUAL_CANCEL_ORDER_MONEY)));
                        }
                        results.add(orgPerformanceDto);
                    }
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Performance result:" + results);
                    }
                    return results;
                } catch (SolrServerException | IOException e) {
                    throw new RuntimeException("Error while query from solr", e);
                }
            }
        });
    }

    /**
     * Loads org documents by id in batches of QUERY_SIZE. No stat_type filter is applied, so every
     * document carrying one of the ids is returned, statistics documents included.
     */
    private List<SolrOrg> getOrgsById(Collection<Long> orgIds) {
        if (CollectionUtils.isEmpty(orgIds)) {
            return Collections.emptyList();
        }
        ListBatchQueryTemplate<Long, SolrOrg> queryTemplate = new ListBatchQueryTemplate<>();
        // With 500 per batch, 1200 ids are fetched in three queries of 500, 500 and 200.
        queryTemplate.setSize(QUERY_SIZE);
        return queryTemplate.batchQuery(orgIds, new BatchQueryCallback<Long, List<SolrOrg>>() {
            @Override
            public List<SolrOrg> doQuery(Collection<Long> querySet) {
                SolrQuery params = new SolrQuery("*");
                params.addFilterQuery(SolrUtil.or(ORG_ID, querySet));
                params.setRows(Integer.MAX_VALUE);
                try {
                    QueryResponse response = getSolr().query(COLLECTION_NAME, params);
                    logSolrInfo(params, response);
                    if (response.getResults().getNumFound() == 0) {
                        return Collections.emptyList();
                    }
                    List<SolrOrg> result = getSolr().getBinder().getBeans(SolrOrg.class, response.getResults());
                    return result;
                } catch (SolrServerException | IOException e) {
                    // A failing batch is logged and contributes no documents, so the callers do
                    // not rewrite those orgs.
                    LOG.error("Error while query SolrOrg by orgIds", e);
                    return Collections.emptyList();
                }
            }
        });
    }

    /**
     * Returns the ids of every org matching the scoped request, with no paging.
     */
    @Override
    public List<Long> getBelongOrgIds(Manager loginManager, OrgQueryConditions condition)
            throws SolrServerException, IOException {
        SolrQuery params = generateQueryWithoutStat(loginManager, condition);
        // For a YUNYING login with a not-yet-operated type, the slot filter mirrors
        // getToOperateCount so the id list matches that count.
        if (loginManager.getDutyTypeEnum() != null && loginManager.getDutyTypeEnum() == DutyType.YUNYING
                && condition.getNoOperationType() != null) {
            Integer mid = loginManager.getId();
            switch (condition.getNoOperationType().get(0)) { // 运营待跟进机构额外加入mid筛选条件
            case 1:
                params.addFilterQuery(SolrUtil.equal(M1_CATEGORY, mid));
                break;
            case 2:
                params.addFilterQuery(SolrUtil.equal(M1_AREA, mid));
                break;
            case 3:
                params.addFilterQuery(SolrUtil.equal(M1_PAGE, mid));
                break;
            case 4:
                params.addFilterQuery(SolrUtil.equal(M1_VIDEO, mid));
                break;
            case 5:
                params.addFilterQuery(SolrUtil.equal(M1_COLLEGE, mid));
                break;
            }
        }
        params.addGetFieldStatistics(ORG_ID);
        params.setRows(Integer.MAX_VALUE);
        QueryResponse response = getSolr().query(COLLECTION_NAME, params);
        logSolrInfo(params, response);
        // Org ids are read straight from each returned document and cast to Long.
        List<Long> result = new ArrayList<>((int) response.getResults().getNumFound());
        for (SolrDocument stat : response.getResults()) {
            result.add((Long) stat.getFieldValue(ORG_ID));
        }
        return result;
    }

    /**
     * Lists the orgs held directly at this manager's own level, using generateQuerySelf.
     */
    @Override
    public List<Long> getSelfOrgIds(Manager manager) throws SolrServerException, IOException {
        SolrQuery params = generateQuerySelf(manager);
        params.addGetFieldStatistics(ORG_ID);
        QueryResponse response = getSolr().query(COLLECTION_NAME, params);
        logSolrInfo(params, response);
        List<Long> result = new ArrayList<>((int) response.getResults().getNumFound());
        for (SolrDocument stat : response.getResults()) {
            result.add((Long) stat.getFieldValue(ORG_ID));
        }
        return result;
    }

    /**
     * Builds a query for orgs that stop at this manager: M2 holds orgs with no m1, M1 holds orgs
     * with no m0 in the matching field, and other types match on m0_id or the operator field.
     */
    private SolrQuery generateQuerySelf(Manager manager) {
        SolrQuery params = new SolrQuery("*");
        Integer mid = manager.getId();
        // For an M2, orgs with m1_id 0 are the ones not yet handed to an M1.
        if (manager.getTypeEnum() == ManagerType.M2) {
            params.addFilterQuery(SolrUtil.equal(M2, mid));
            params.addFilterQuery(SolrUtil.equal(M1, 0));
        } else if (manager.getTypeEnum() == ManagerType.M1) {
            // A null or TUOZHAN duty works on the base m1 field; other duties use the five slot
            // pairs, the same pairs as follow type 5 in getQueryForM1.
            if (manager.getDutyTypeEnum() == null || manager.getDutyTypeEnum() == DutyType.TUOZHAN) {
                params.addFilterQuery(SolrUtil.equal(M1, mid));
                params.addFilterQuery(SolrUtil.equal(M0, 0));
            } else {
                List<SolrUtil.QueryItem> queryItems = new ArrayList<>(2);
                List<List<SolrUtil.QueryItem>> queryItemGroup = new ArrayList<>(5);
                queryItems.add(new SolrUtil.QueryItem(M1_CATEGORY, mid));
                queryItems.add(new SolrUtil.QueryItem(M0_CATEGORY, 0));
                queryItemGroup.add(queryItems);
                queryItems = new ArrayList<>(2);
                queryItems.add(new SolrUtil.QueryItem(M1_AREA, mid));
                queryItems.add(new SolrUtil.QueryItem(M0_AREA, 0));
                queryItemGroup.add(queryItems);
                queryItems = new ArrayList<>(2);
                queryItems.add(new SolrUtil.QueryItem(M1_PAGE, mid));
                queryItems.add(new SolrUtil.QueryItem(M0_PAGE, 0));
                queryItemGroup.add(queryItems);
                queryItems = new ArrayList<>(2);
                queryItems.add(new SolrUtil.QueryItem(M1_VIDEO, mid));
                queryItems.add(new SolrUtil.QueryItem(M0_VIDEO, 0));
                queryItemGroup.add(queryItems);
                queryItems = new ArrayList<>(2);
                queryItems.add(new SolrUtil.QueryItem(M1_COLLEGE, mid));
                queryItems.add(new SolrUtil.QueryItem(M0_COLLEGE, 0));
                queryItemGroup.add(queryItems);
                params.addFilterQuery(SolrUtil.or(queryItemGroup));
            }
        } else {
            // Every type other than M2 and M1 lands here: null or TUOZHAN matches m0_id, other
            // duties match the operator field.
            if (manager.getDutyTypeEnum() == null || manager.getDutyTypeEnum() == DutyType.TUOZHAN) {
                params.addFilterQuery(SolrUtil.equal(M0, mid));
            } else {
                params.addFilterQuery(SolrUtil.equal(M_OPERATION, mid));
            }
        }
        // 添加统计类型筛选条件
        params.addFilterQuery(SolrUtil.equal(STAT_TYPE, 0));
        // Returns every matching document, not a page.
        params.setRows(Integer.MAX_VALUE);
        return params;
    }

    /**
     * Applies a partial reassignment: only the non-null ids in the scheme overwrite the document,
     * and the mid field is left unchanged.
     */
    @Override
    public void updateMidByOrgId(Collection<Long> orgIds, UserManager orgManager)
            throws SolrServerException, IOException {
        List<SolrOrg> solrOrgs = getOrgsById(orgIds);
        // Nothing is written when no documents are found, including when every batch lookup
        // failed.
        if (CollectionUtils.isEmpty(solrOrgs)) {
            return; // 不需要更新索引
        }
        for (SolrOrg org : solrOrgs) {
            setMidsByScheme(org, orgManager);
        }
        LOG.debug("===OrgSolrService : update org mid===");
        updateOrg(solrOrgs);
    }

    /**
     * Copies each non-null id from the scheme onto the document. Example: a scheme with only m1Id
     * 8 sets m1_id to 8 and keeps every other id.
     */
    private void setMidsByScheme(SolrOrg org, UserManager scheme) {
        if (scheme.getM2Id() != null) {
            org.setM2Id(scheme.getM2Id());
        }
        if (scheme.getM1Id() != null) {
            org.setM1Id(scheme.getM1Id());
        }
        if (scheme.getM1Id1() != null) {
            org.setM1Id1(scheme.getM1Id1());
        }
        if (scheme.getM1Id2() != null) {
            org.setM1Id2(scheme.getM1Id2());
        }
        if (scheme.getM1Id3() != null) {
            org.setM1Id3(scheme.getM1Id3());
        }
        if (scheme.getM1Id4() != null) {
            org.setM1Id4(scheme.getM1Id4());
        }
        if (scheme.getM1Id5() != null) {
            org.setM1Id5(scheme.getM1Id5());
        }
        if (scheme.getM0Id() != null) {
            org.setM0Id(scheme.getM0Id());
        }
        if (scheme.getM0Id1() != null) {
            org.setM0Id1(scheme.getM0Id1());
        }
        if (scheme.getM0Id2() != null) {
            org.setM0Id2(scheme.getM0Id2());
        }
        if (scheme.getM0Id3() != null) {
            org.setM0Id3(scheme.getM0Id3());
        }
        if (scheme.getM0Id4() != null) {
            org.setM0Id4(scheme.getM0Id4());
        }
        if (scheme.getM0Id5() != null) {
            org.setM0Id5(scheme.getM0Id5());
        }
    }

    /**
     * Reassigns the base owner fields by the target manager's type; the five duty slots are not
     * touched.
     */
    @Override
    public void allotExpand(Collection<Long> orgIds, Manager srcManager, Manager toManager)
            throws SolrServerException, IOException {
        List<SolrOrg> solrOrgs = getOrgsById(orgIds);
        if(CollectionUtils.isEmpty(solrOrgs)){
            return; // 不需要更新索引
        }
        Integer toMid = toManager.getId();
        // Moving to an M2 clears m1_id and m0_id to 0, so the orgs become unassigned under the new
        // M2.
        if (toManager.getTypeEnum() == ManagerType.M2) {
            for (SolrOrg org : solrOrgs) { // 所有相关联的角色都进行调整
                org.setM2Id(toMid);
                org.setMid(toMid);

                org.setM1Id(0);
                org.setM0Id(0);
            }
        } else if (toManager.getTypeEnum() == ManagerType.M1) {
            // Moving to an M1 clears only m0_id; m2_id stays as stored.
            for (SolrOrg org : solrOrgs) {
                org.setM1Id(toMid);
                org.setMid(toMid);

                org.setM0Id(0);
            }
        } else {
            // Any other target type becomes m0 owner with its parent as m1 owner. Example: target
            // id 42 with parent 7 gives m0_id 42, m1_id 7 and mid 42.
            for (SolrOrg org : solrOrgs) {
                org.setM0Id(toMid);
                org.setMid(toMid);
                org.setM1Id(toManager.getParentId());
            }
        }
        LOG.debug("===OrgSolrService : allot expand===");
        updateOrg(solrOrgs);
    }

    /**
     * Moves every duty slot held by the source manager to the target; the branch is chosen by both
     * types, and any type other than M1 is handled on the m0 side.
     */
    @Override
    public void transferAllOperate(Collection<Long> orgIds, Manager srcManager, Manager toManager)
            throws SolrServerException, IOException {
        List<SolrOrg> solrOrgs = getOrgsById(orgIds);
        if(CollectionUtils.isEmpty(solrOrgs)){
            return; // 不需要更新索引
        }
        Integer srcMid = srcManager.getId(); // 原来拥有者
        Integer toMid = toManager.getId(); // 要移交的对象
        Integer toParentMid = toManager.getParentId();

        // Only slots whose current holder equals srcMid change, so an org may move some slots and
        // keep others.
        if (srcManager.getTypeEnum() == ManagerType.M1) {
            if (toManager.getTypeEnum() == ManagerType.M1) {
                transferAllOperateFromM1ToM1(solrOrgs, srcMid, toMid);
            } else {
                transferAllOperateFromM1ToM0(solrOrgs, srcMid, toMid, toParentMid);
            }
        } else {
            if (toManager.getTypeEnum() == ManagerType.M1) {
                transferAllOperateFromM0ToM1(solrOrgs, srcMid, toMid);
            } else {
                transferAllOperateFromM0ToM0(solrOrgs, srcMid, toMid, toParentMid);
            }
        }
        LOG.debug("===OrgSolrService : transferAllOperate===");
        updateOrg(solrOrgs);
    }

    /**
     * For each slot held at m1 level by the source, the target becomes the m0 holder and its
     * parent the m1 holder. Example: source 5, target 9 with parent 3, and m1_id_2 5 give m0_id_2
     * 9 and m1_id_2 3.
     */
    private void transferAllOperateFromM1ToM0(List<SolrOrg> orgs, Integer srcMid, Integer toMid,
            Integer toParentMid) {
        for (SolrOrg org : orgs) {
            if (srcMid.equals(org.getM1Id1())) {
                org.setM0Id1(toMid);
                org.setM1Id1(toParentMid);
            }
            if (srcMid.equals(org.getM1Id2())) {
                org.setM0Id2(toMid);
                org.setM1Id2(toParentMid);
            }
            if (srcMid.equals(org.getM1Id3())) {
                org.setM0Id3(toMid);
                org.setM1Id3(toParentMid);
            }
            if (srcMid.equals(org.getM1Id4())) {
                org.setM0Id4(toMid);
                org.setM1Id4(toParentMid);
            }
            if (srcMid.equals(org.getM1Id5())) {
                org.setM0Id5(toMid);
                org.setM1Id5(toParentMid);
            }
        }
    }

    /**
     * The target replaces the source as m1 holder and the m0 slot is cleared, so the slot becomes
     * not yet handed down.
     */
    private void transferAllOperateFromM1ToM1(List<SolrOrg> orgs, Integer srcMid, Integer toMid) {
        for (SolrOrg org : orgs) {
            if (srcMid.equals(org.getM1Id1())) {
                org.setM1Id1(toMid);
                org.setM0Id1(0);
            }
            if (srcMid.equals(org.getM1Id2())) {
                org.setM1Id2(toMid);
                org.setM0Id2(0);
            }
            if (srcMid.equals(org.getM1Id3())) {
                org.setM1Id3(toMid);
                org.setM0Id3(0);
            }
            if (srcMid.equals(org.getM1Id4())) {
                org.setM1Id4(toMid);
                org.setM0Id4(0);
            }
            if (srcMid.equals(org.getM1Id5())) {
                org.setM1Id5(toMid);
                org.setM0Id5(0);
            }
        }
    }

    /**
     * The target replaces the source as m0 holder and the slot's m1 holder becomes the target's
     * parent, keeping the pair consistent.
     */
    private void transferAllOperateFromM0ToM0(List<SolrOrg> orgs, Integer srcMid, Integer toMid, Integer toParentMid) {
        for (SolrOrg org : orgs) {
            if (srcMid.equals(org.getM0Id1())) {
                org.setM1Id1(toParentMid);
                org.setM0Id1(toMid);
            }
            if (srcMid.equals(org.getM0Id2())) {
                org.setM1Id2(toParentMid);
                org.setM0Id2(toMid);
            }
            if (srcMid.equals(org.getM0Id3())) {
                org.setM1Id3(toParentMid);
                org.setM0Id3(toMid);
            }
            if (srcMid.equals(org.getM0Id4())) {
                org.setM1Id4(toParentMid);
                org.setM0Id4(toMid);
            }
            if (srcMid.equals(org.getM0Id5())) {
                org.setM1Id5(toParentMid);
                org.setM0Id5(toMid);
            }
        }
    }

    /**
     * A slot moved from the m0 level up to an M1 gets the target as m1 holder and a cleared m0
     * slot.
     */
    private void transferAllOperateFromM0ToM1(List<SolrOrg> orgs, Integer srcMid, Integer toMid) {
        for (SolrOrg org : orgs) {
            if (srcMid.equals(org.getM0Id1())) {
                org.setM1Id1(toMid);
                org.setM0Id1(0);
            }
            if (srcMid.equals(org.getM0Id2())) {
                org.setM1Id2(toMid);
                org.setM0Id2(0);
            }
            if (srcMid.equals(org.getM0Id3())) {
                org.setM1Id3(toMid);
                org.setM0Id3(0);
            }
            if (srcMid.equals(org.getM0Id4())) {
                org.setM1Id4(toMid);
                org.setM0Id4(0);
            }
            if (srcMid.equals(org.getM0Id5())) {
                org.setM1Id5(toMid);
                org.setM0Id5(0);
            }
        }
    }

    /**
     * Returns every slot the given M1 holds on these orgs, clearing both levels of those slots.
     */
    @Override
    public void returnOrgByM1(Collection<Long> orgIds, Integer srcMid) throws SolrServerException, IOException {
        List<SolrOrg> solrOrgs = getOrgsById(orgIds);
        if (CollectionUtils.isEmpty(solrOrgs)) {
            return; // 不需要更新索引
        }
        for (SolrOrg org : solrOrgs) {
            clearMidByM1(org, srcMid);
        }
        LOG.debug("===OrgSolrService : clear org mid by M1===");
        updateOrg(solrOrgs);

    }

    /**
     * Each slot held by mid at m1 level is zeroed together with its m0 slot; the base m1_id and
     * m0_id fields are left as stored.
     */
    private void clearMidByM1(SolrOrg org, Integer mid) {
        if (mid.equals(org.getM1Id1())) {
            org.setM1Id1(0);
            org.setM0Id1(0);
        }
        if (mid.equals(org.getM1Id2())) {
            org.setM1Id2(0);
            org.setM0Id2(0);
        }
        if (mid.equals(org.getM1Id3())) {
            org.setM1Id3(0);
            org.setM0Id3(0);
        }
        if (mid.equals(org.getM1Id4())) {
            org.setM1Id4(0);
            org.setM0Id4(0);
        }
        if (mid.equals(org.getM1Id5())) {
            org.setM1Id5(0);
            org.setM0Id5(0);
        }
    }

    /**
     * Clears the duty slots of orgs whose m2_id equals the given manager.
     */
    @Override
    public void returnOrgByM2(Collection<Long> orgIds, Integer srcMid) throws SolrServerException, IOException {
        List<SolrOrg> solrOrgs = getOrgsById(orgIds);
        if(CollectionUtils.isEmpty(solrOrgs)){
            return; // 不需要更新索引
        }
        for (SolrOrg org : solrOrgs) {
            clearMidByM2(org, srcMid);
        }
        LOG.debug("===OrgSolrService : clear org mid by M2===");
        updateOrg(solrOrgs);
    }

    /**
     * An org whose m2_id matches gets all five slot pairs zeroed, while m2_id, m1_id and m0_id
     * keep their values; other orgs are left unchanged.
     */
    private void clearMidByM2(SolrOrg org, Integer mid) {
        if (mid.equals(org.getM2Id())) {
            org.setM1Id1(0);
            org.setM0Id1(0);
            org.setM1Id2(0);
            org.setM0Id2(0);
            org.setM1Id3(0);
            org.setM0Id3(0);
            org.setM1Id4(0);
            org.setM0Id4(0);
            org.setM1Id5(0);
            org.setM0Id5(0);
        }
    }

    /**
     * Hands the orgs to the given manager as m2 owner and current mid, with every m1 and m0 field,
     * base and slots, reset to 0.
     */
    @Override
    public void transferOrg(Collection<Long> orgIds, Integer mid) throws SolrServerException, IOException {
        List<SolrOrg> solrOrgs = getOrgsById(orgIds);
        if (CollectionUtils.isEmpty(solrOrgs)) {
            return; // 不需要更新索引
        }
        for (SolrOrg org : solrOrgs) {
            org.setM2Id(mid);
            org.setMid(mid);

            org.setM1Id(0);
            org.setM0Id(0);

            org.setM1Id1(0);
            org.setM0Id1(0);

            org.setM1Id2(0);
            org.setM0Id2(0);

            org.setM1Id3(0);
            org.setM0Id3(0);

            org.setM1Id4(0);
            org.setM0Id4(0);

            org.setM1Id5(0);
            org.setM0Id5(0);
        }

        LOG.debug("===OrgSolrService : transfer org to M2===");
        updateOrg(solrOrgs);
    }


    /**
     * Writes documents in chunks of 200 with a commit after each, so earlier chunks are already
     * committed if a later one fails. Example: 450 documents go as [0,200), [200,400) and
     * [400,450).
     */
    private void updateOrg(List<SolrOrg> solrOrgs) throws SolrServerException, IOException {
        LOG.debug("Try to update org In V2 : " + solrOrgs);
        int size = solrOrgs.size();
        int begin = 0;
        // An empty list gives end 0, so one empty chunk is sent and committed before the loop
        // ends; the callers return earlier on an empty list.
        int end = 200>size?size:200;
        while (true) {
            getSolr().addBeans(COLLECTION_NAME, solrOrgs.subList(begin, end));
            getSolr().commit(COLLECTION_NAME);
            // The loop ends right after the chunk that reaches the list size.
            if(end==size){
                break;
            }
            begin = end;
            end =  (end+200)>size?size:(end+200);

        }

    }

	/**
	 * Counts orgs in the manager's scope with no follow type; only a true successSign adds the
	 * sign_status filter, so null and false both count signed and unsigned orgs together.
	 */
	@Override
	public int getOrgCount(Manager manager, Boolean successSign) throws SolrServerException, IOException {
		//构建商家筛选条件
        SolrQuery params = generateQueryByManager(manager, new OrgQueryConditions());
        params.setQuery("*");
        //添加统计类型筛选条件
        params.addFilterQuery(SolrUtil.equal(STAT_TYPE, 0));
        // sign_status is compared with BizConf.TRUE, the same constant getDtoFromSolrOrg uses for
        // signed orgs.
        if (successSign != null && successSign) {
        	params.addFilterQuery(SolrUtil.equal(SIGN_STATUS, BizConf.TRUE));
        }

        params.setRows(0); // only count
        return countFromSolr(params);
	}

}
