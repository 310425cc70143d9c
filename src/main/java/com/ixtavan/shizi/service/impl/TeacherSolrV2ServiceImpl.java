/*
 * Answers customer-list, count and assignment requests against the Solr collection "teacher",
 * where documents with stat_type 0 are the base customer records and other stat_type values,
 * paired with a start_time, hold per-period statistics. Read paths build a scope query with
 * generateQueryByManager, which dispatches on the manager level to one getQueryFor* builder, then
 * usually widen it with generateQueryWithoutStat before counting or paging. search turns documents
 * into TeacherDto objects and adds org names, period figures, totals, manager names and latest
 * follow records. Write paths load documents with getTeachersById, rewrite their m0/m1/m2
 * assignment fields in memory and store them through updateTeacher.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dao.conditions.TeacherQueryConditions;
import com.ixtavan.shizi.dto.HoverObj;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.TeaOrgCountsDto;
import com.ixtavan.shizi.dto.org.OrgBaseDto;
import com.ixtavan.shizi.dto.request.GetCountRequest;
import com.ixtavan.shizi.dto.teacher.TeacherDetailsDto;
import com.ixtavan.shizi.dto.teacher.TeacherDto;
import com.ixtavan.shizi.dto.teacher.TeacherPerformanceDto;
import com.ixtavan.shizi.enums.common.FollowRecordBusiness;
import com.ixtavan.shizi.enums.common.OperateDutyType;
import com.ixtavan.shizi.enums.manager.DutyType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.teacher.TeacherCertType;
import com.ixtavan.shizi.enums.teacher.TeacherFilter;
import com.ixtavan.shizi.enums.teacher.TeacherIdentityVerifyStatus;
import com.ixtavan.shizi.enums.teacher.TeacherSource;
import com.ixtavan.shizi.enums.teacher.TeacherStatus;
import com.ixtavan.shizi.po.FollowRecord;
import com.ixtavan.shizi.po.common.UserManager;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.teacher.SolrTeacher;
import com.ixtavan.shizi.service.OrgSolrService;
import com.ixtavan.shizi.service.TeacherSolrV2Service;
import com.ixtavan.shizi.util.AreaUtils;
import com.ixtavan.shizi.util.AreaUtils.AreaLevel;
import com.ixtavan.shizi.util.ArithUtil;
import com.ixtavan.shizi.util.SolrUtil;
import com.ixtavan.shizi.util.SolrUtil.RangeType;
import com.ixtavan.shizi.util.TeacherServiceUtil;
import com.ixtavan.shizi.util.ThreadLocalHelper;
import com.ixtavan.shizi.util.querytempletes.BatchQueryCallback;
import com.ixtavan.shizi.util.querytempletes.ListBatchQueryTemplate;

import java.io.IOException;
import java.text.SimpleDateFormat;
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
import org.apache.solr.client.solrj.SolrQuery.ORDER;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.response.FieldStatsInfo;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.apache.solr.common.SolrDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TeacherSolrV2ServiceImpl extends AbstractSolrServiceImpl implements TeacherSolrV2Service {

    private static final Logger LOG = LoggerFactory.getLogger(TeacherSolrV2ServiceImpl.class);

    /**
     * Resolves org short name and number for teachers that carry an org_id, in search and in the
     * list form of getDtoFromSolrTeacher.
     */
    @Autowired
    private OrgSolrService      orgSolrService;

    /**
     * Every query, addBeans and commit in this class targets this collection.
     */
    public static final String  COLLECTION_NAME             = "teacher";

    /**
     * Batch size for id lookups in getTeachersById; getPerformancesByIds uses its own batch size
     * of 100.
     */
    private static final int    QUERY_SIZE                  = 500;

    /**
     * Maps a sort field sent in PageDto to the Solr sort expression. orderIncome sorts on the
     * function sub(paid_order_money,cancel_order_money), so net income is ordered without a stored
     * field. Sort fields missing from this map make search fall back to created_at descending.
     */
    private static final Map<String, String> SORT_COLUMN_BY_FIELD = new HashMap<String, String>() {
        private static final long serialVersionUID = 3078625935510561939L;

        {
            put("area.city", AREA_ID);
            put("createdAt", CREATED_AT);
            put("firstEfficientTime", FIRST_EFFICIENT_TIME);
            put("firstAppLoginTime", BIND_DEVICE_TIME);
            put("orderCount", ORDER_COUNT);
            put("orderIncome", String.format("sub(%s,%s)", PAID_ORDER_MONEY, CANCEL_ORDER_MONEY));
            put("paidClassHour", PAID_CLASS_HOUR);
            put("income", INCOME);
            put("pv", PV);
            put("uv", UV);
        }
    };
    /**
     * Sort fields whose values live on statistics documents; picking one makes search page over
     * statistics documents of the chosen period instead of base records.
     */
    private static final List<String> STAT_FIELDS = Arrays.asList("orderCount", "orderIncome", "paidClassHour",
            "income", "pv", "uv");

    // m0 solr field
    private static final String M0              = "m0_id";
    /**
     * Slots 1 to 5 line up with OperateDutyType CATEGORY, AREA, PAGE, VIDEO and COLLEGE and with
     * the numeric codes 1 to 5 used by the noOperationType and toOperateType switches; 0 in a slot
     * is the value the code writes when it clears the slot.
     */
    private static final String M0_CATEGORY     = "m0_id_1";
    private static final String M0_AREA         = "m0_id_2";
    private static final String M0_PAGE         = "m0_id_3";
    private static final String M0_VIDEO        = "m0_id_4";
    private static final String M0_COLLEGE      = "m0_id_5";
    // m1 solr field
    private static final String M1              = "m1_id";
    /**
     * Same five-slot layout as the m0 slots, holding the m1 manager id per duty type.
     */
    private static final String M1_CATEGORY     = "m1_id_1";
    private static final String M1_AREA         = "m1_id_2";
    private static final String M1_PAGE         = "m1_id_3";
    private static final String M1_VIDEO        = "m1_id_4";
    private static final String M1_COLLEGE      = "m1_id_5";
    // operation solr field
    private static final String M_OPERATION     = "op_id";
    // m2 solr field
    private static final String M2              = "m2_id";
    /**
     * 0 selects base customer records; search and getPerformancesByIds switch to the value from
     * getTypeByInterval to reach statistics documents.
     */
    private static final String STAT_TYPE       = "stat_type";
    /**
     * The user id field, matched with OR filters in batched lookups and read back as a Long.
     */
    private static final String USER_ID         = "tid";
    /**
     * Whether this field is present splits org teachers (include) from individual teachers
     * (exclude) in every count.
     */
    private static final String ORG_ID          = "org_id";
    private static final String IDENTITY_VERIFY_STATUS = "identity_verify_status";
    private static final String EFFICIENT_STATUS = "efficient_status";
    private static final String ACTIVE          = "active";
    private static final String IS_NEW_TRANS    = "is_new_trans";
    private static final String DESERTED        = "deserted";
    /**
     * Used both as a sort column and for the area-level range filter in generateQueryWithoutStat.
     */
    private static final String AREA_ID         = "area_id";
    // 信息完整度，0~100
    private static final String INTEGRITY       = "integrity";
    // 品类id
    private static final String CATEGORY        = "category";
    private static final String CREATED_AT      = "created_at";
    // 首次出现在有效客户列表中的时间
    private static final String FIRST_EFFICIENT_TIME = "first_efficient_time";
    /**
     * A present value is what the code treats as an app user, both in the isAppUser filter and in
     * TeacherDto.isAppUser.
     */
    private static final String BIND_DEVICE_TIME = "bind_device_time";
    private static final String PROGRESS        = "progress";
    private static final String SOURCE          = "source";
    /**
     * Start of a statistics period; matched exactly against a date formatted by
     * ThreadLocalHelper.getUtcSolrDateFormat.
     */
    private static final String START_TIME      = "start_time";
    //USER STAT FIELDS
    private static final String ORDER_COUNT     = "order_count";
    /**
     * The Solr field behind the paidClassHour sort key and TeacherDto.paidClassHour is
     * finish_class_hour.
     */
    private static final String PAID_CLASS_HOUR = "finish_class_hour";
    private static final String INCOME          = "income";
    private static final String PAID_ORDER_MONEY  = "paid_order_money";
    private static final String CANCEL_ORDER_MONEY  = "cancel_order_money";
    private static final String PV              = "pv";
    private static final String UV              = "uv";

    /**
     * 获取全部、待拓展、待经营、运营中、我的拓展、下级拓展、我的经营、下级经营、流失 的客户和机构的数量
     */
    @Override
    public TeaOrgCountsDto getCounts(Manager loginManager, GetCountRequest countTypes, boolean careDesert)
            throws SolrServerException, IOException {
        // The "all" pair is computed whatever flags are set; O is the org-teacher count and T the
        // individual count, and with careDesert true both leave out deserted customers.
        TeaOrgCountsDto result = new TeaOrgCountsDto();
        result.setAllO(getNormalTeacherCount(loginManager, null, true, careDesert));
        result.setAllT(getNormalTeacherCount(loginManager, null, false, careDesert));

        // Each flag must equal BizConf.TRUE; buckets not asked for keep the DTO defaults. Every
        // requested bucket costs two Solr queries, so with all eight flags set the method issues 2
        // + 8 × 2 = 18 count queries.
        if (countTypes.getToExpand() == BizConf.TRUE) {
            // The number is passed on as the follow type; what it narrows to depends on the
            // manager level, e.g. for M2 and M3/M4 code 0 means m1_id is 0 and code 2 means op_id
            // above 0.
            result.setToExpandO(getNormalTeacherCount(loginManager, 0, true, careDesert));
            result.setToExpandT(getNormalTeacherCount(loginManager, 0, false, careDesert));
        }
        if (countTypes.getToOperate() == BizConf.TRUE) {
            result.setToOperateO(getNormalTeacherCount(loginManager, 1, true, careDesert));
            result.setToOperateT(getNormalTeacherCount(loginManager, 1, false, careDesert));
        }
        if (countTypes.getOperating() == BizConf.TRUE) {
            result.setOperatingO(getNormalTeacherCount(loginManager, 2, true, careDesert));
            result.setOperatingT(getNormalTeacherCount(loginManager, 2, false, careDesert));
        }
        if (countTypes.getMyExpanding() == BizConf.TRUE) {
            result.setMyExpandingO(getNormalTeacherCount(loginManager, 3, true, careDesert));
            result.setMyExpandingT(getNormalTeacherCount(loginManager, 3, false, careDesert));
        }
        if (countTypes.getSubExpanding() == BizConf.TRUE) {
            result.setSubExpandingO(getNormalTeacherCount(loginManager, 4, true, careDesert));
            result.setSubExpandingT(getNormalTeacherCount(loginManager, 4, false, careDesert));
        }
        if (countTypes.getMyOperating() == BizConf.TRUE) {
            result.setMyOperatingO(getNormalTeacherCount(loginManager, 5, true, careDesert));
            result.setMyOperatingT(getNormalTeacherCount(loginManager, 5, false, careDesert));
        }
        if (countTypes.getSubOperating() == BizConf.TRUE) {
            result.setSubOperatingO(getNormalTeacherCount(loginManager, 6, true, careDesert));
            result.setSubOperatingT(getNormalTeacherCount(loginManager, 6, false, careDesert));
        }
        // Deserted counts ignore careDesert because getDesertedTeacherCount itself requires
        // deserted = 1.
        if (countTypes.getDeserted() == BizConf.TRUE) {
            result.setDesertedO(getDesertedTeacherCount(loginManager, true));
            result.setDesertedT(getDesertedTeacherCount(loginManager, false));
        }
        return result;
    }

    /**
     * Returns numFound narrowed to int, which does not depend on rows, so callers that set rows to
     * 0 get the count without fetching any documents.
     */
    private int countFromSolr(SolrQuery params) throws SolrServerException, IOException {
        QueryResponse response = getSolr().query(COLLECTION_NAME, params);
        logSolrInfo(params, response);
        return (int) response.getResults().getNumFound();
    }

    /**
     * 获取 个人老师/机构老师 正常客户数量
     * 
     * @param queryType queryType 为null时，查所有，否则查询当前子权限内下所在条件的用户数量
     * @param orgTeacher 为true查机构老师，为false查个人老师
     */
    private int getNormalTeacherCount(Manager loginManager, Integer queryType, boolean orgTeacher, boolean careDesert)
            throws SolrServerException, IOException {
        // Only the follow type is set: no mid, dutyType or noOperationType, so the scope is the
        // login manager's own and no slot filters are added.
        TeacherQueryConditions condition = new TeacherQueryConditions();
        condition.setFollowType(queryType);
        SolrQuery params = generateQueryByManager(loginManager, condition);
        // The level builders add filter queries only, so the main query must be set here to match
        // all documents before the filters apply.
        params.setQuery("*");

        // 正常客户
        params.addFilterQuery(SolrUtil.equal(STAT_TYPE, 0));
        if (careDesert) {
            // 非流失客户
            params.addFilterQuery(SolrUtil.equal(DESERTED, 0));
        }

        // 机构老师
        if (orgTeacher) {
            // The same base query is run twice by getCounts, once with each of these two branches,
            // to get the org and individual halves.
            params.addFilterQuery(SolrUtil.include(ORG_ID));
        } else {
            // 个人老师
            params.addFilterQuery(SolrUtil.exclude(ORG_ID));
        }

        // 仅查询数量
        params.setRows(0);
        return countFromSolr(params);
    }

    /**
     * 获取 个人老师/机构老师 流失客户数量
     */
    private int getDesertedTeacherCount(Manager loginManager, boolean orgTeacher) throws SolrServerException,
            IOException {
        // An empty condition gives plain level scoping with no follow-type narrowing.
        SolrQuery params = generateQueryByManager(loginManager, new TeacherQueryConditions());
        params.setQuery("*");

        // Both branches share the base-record and deserted filters and differ only in whether
        // org_id must be present.
        if (orgTeacher) {
            params.addFilterQuery(SolrUtil.equal(STAT_TYPE, 0));
            params.addFilterQuery(SolrUtil.equal(DESERTED, 1));
            params.addFilterQuery(SolrUtil.include(ORG_ID));
        } else {
            params.addFilterQuery(SolrUtil.equal(STAT_TYPE, 0));
            params.addFilterQuery(SolrUtil.equal(DESERTED, 1));
            params.addFilterQuery(SolrUtil.exclude(ORG_ID));
        }
        params.setRows(0);
        return countFromSolr(params);
    }

    /**
     * Counts customers for one duty slot (toOperateType 1 to 5) whose m1 slot holds the login
     * manager while the matching lower slot is 0. Example for toOperateType 2 and a login type
     * code below M2's: generateQueryByManager adds m0_id_2:0, and the switch below adds m1_id_2
     * equal to the login id.
     */
    @Override
    public int getToOperateCount(Manager loginManager, TeacherQueryConditions condition, Integer toOperateType)
            throws SolrServerException, IOException {

        // The condition is replaced only when null; a condition passed in has its noOperationType
        // overwritten.
        if (condition == null) {
            condition = new TeacherQueryConditions();
        }
        // generateQueryByManager reads only the first entry of this list to add the "slot is 0"
        // filter.
        condition.setNoOperationType(Arrays.asList(toOperateType));
        // Besides scope, this adds stat_type 0, the main query and every other condition filter.
        SolrQuery params = generateQueryWithoutStat(loginManager, condition);
        Integer mid = loginManager.getId();
        // Codes outside 1 to 5 add no slot filter, leaving the count at the condition-filtered
        // scope.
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
        default:
            break;
        }

        // rows is not set to 0 here, but only numFound is read.
        return countFromSolr(params);
    }

    /**
     * 根据当前 manager 信息生成基本查询
     * 
     * @param loginManager
     * @param condition
     * @return
     */
    private SolrQuery generateQueryByManager(Manager loginManager, TeacherQueryConditions condition) {
        // Every level builder returns a query holding filter queries only; the main query and rows
        // are left to callers.
        SolrQuery params = null;

        // When condition.mid is set, scoping is done as that manager, loaded through the manager
        // DAO, while isM2 below is still judged on the login manager.
        Manager calcManager = loginManager;
        if (condition.getMid() != null) {
            calcManager = getManagerDao().getById(condition.getMid(), true);
        }

        // M3 and M4 share one builder; every other type, M5 included, goes to getQueryForM5, which
        // adds no scope filter, so the whole collection is in scope.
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
        }
        // Only the first element of noOperationType counts. Codes 1 to 5 require the matching slot
        // to be 0: the m1 slot when the login manager's type code is at least M2's, the m0 slot
        // otherwise; any other code adds nothing.
        if (condition.getNoOperationType() != null) {
            // Numeric comparison, so it relies on manager type codes growing from M0 towards
            // higher levels.
            boolean isM2 = loginManager.getType() >= ManagerType.M2.getCode();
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
            default:
                break;
            }
        }

        return params;
    }

    /**
     * M0-level scope. Without a duty type: m0_id equals the manager. YUNYING: op_id equals the
     * manager. SHICHANG: m2_id equals the M2 two levels up and op_id is above 0. Any other duty:
     * m0_id equals the manager, plus op_id for follow type 2. A dutyType condition then requires
     * the matching m0 slot to hold the manager.
     */
    private SolrQuery getQueryForM0(Manager calcManager, TeacherQueryConditions condition) {
        SolrQuery params = new SolrQuery();
        Integer mid = calcManager.getId();
        // The early return means the dutyType condition below never applies to an M0 without a
        // duty type.
        if (calcManager.getDutyTypeEnum() == null) {
            params.addFilterQuery(SolrUtil.equal(M0, mid));
            return params;
        }

        switch (calcManager.getDutyTypeEnum()) {
        case YUNYING:
            params.addFilterQuery(SolrUtil.equal(M_OPERATION, mid));
            break;
        case SHICHANG:
            // One extra DAO lookup climbs to the parent M1, whose parentId is the M2 used in the
            // filter; the manager needs a parent for this to work.
            Manager m1Manager = getManagerDao().getById(calcManager.getParentId(), true);
            params.addFilterQuery(SolrUtil.equal(M2, m1Manager.getParentId()));
            // EXCLUDE_BOTTOM_INCLUDE_TOP over (0, *] means op_id greater than 0, i.e. an operation
            // manager is set.
            params.addFilterQuery(SolrUtil.range(M_OPERATION, RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
            break;
        default:
            params.addFilterQuery(SolrUtil.equal(M0, mid));
            // Follow type 2 is the only follow type that narrows M0 managers; the others add
            // nothing here.
            if (condition.getFollowType() != null && condition.getFollowType() == 2) {
                params.addFilterQuery(SolrUtil.equal(M_OPERATION, mid));
            }
            break;
        }

        // Maps the duty type code to the m0 slot that must hold this manager; a code that falls to
        // default adds nothing.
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
            default:
                break;
            }
        }

        return params;
    }

    /**
     * M1-level scope. Without a duty type: m1_id equals the manager. YUNYING: op_id equals the
     * manager, with follow types 5 and 6 splitting on whether any slot is unassigned or assigned
     * below. SHICHANG: m2_id equals the parent M2 and op_id is above 0. Other duties: m1_id equals
     * the manager, narrowed by follow types 2, 3 and 4. A dutyType condition finally pins the
     * matching m1 slot.
     */
    private SolrQuery getQueryForM1(Manager calcManager, TeacherQueryConditions condition) {
        SolrQuery params = new SolrQuery();
        Integer mid = calcManager.getId();
        // Same early return as at M0: managers without a duty type skip both follow-type and
        // dutyType narrowing.
        if (calcManager.getDutyTypeEnum() == null) {
            params.addFilterQuery(SolrUtil.equal(M1, mid));
            return params;
        }
        switch (calcManager.getDutyTypeEnum()) {
        case YUNYING:
            // 只查询本人运营客户
            params.addFilterQuery(SolrUtil.equal(M_OPERATION, mid));
            if (condition.getFollowType() != null) {
                switch (condition.getFollowType()) {
                // 待分配客户
                case 5:
                    // 查询条件封装
                    List<SolrUtil.QueryItem> queryItems = new ArrayList<>(2);

                    // (m1_[1..5]=mid AND m0_[1..5]=0)
                    List<List<SolrUtil.QueryItem>> queryItemGroup = new ArrayList<>(5);

                    // m1_1 = mid AND m0_1 = 0
                    queryItems.add(new SolrUtil.QueryItem(M1_CATEGORY, mid));
                    queryItems.add(new SolrUtil.QueryItem(M0_CATEGORY, 0));
                    queryItemGroup.add(queryItems);

                    // m1_2 = mid AND m0_2 = 0
                    queryItems = new ArrayList<>(2);
                    queryItems.add(new SolrUtil.QueryItem(M1_AREA, mid));
                    queryItems.add(new SolrUtil.QueryItem(M0_AREA, 0));
                    queryItemGroup.add(queryItems);

                    // m1_3 = mid AND m0_3 = 0
                    queryItems = new ArrayList<>(2);
                    queryItems.add(new SolrUtil.QueryItem(M1_PAGE, mid));
                    queryItems.add(new SolrUtil.QueryItem(M0_PAGE, 0));
                    queryItemGroup.add(queryItems);

                    // m1_4 = mid AND m0_4 = 0
                    queryItems = new ArrayList<>(2);
                    queryItems.add(new SolrUtil.QueryItem(M1_VIDEO, mid));
                    queryItems.add(new SolrUtil.QueryItem(M0_VIDEO, 0));
                    queryItemGroup.add(queryItems);

                    // m1_5 = mid AND m0_5 = 0
                    queryItems = new ArrayList<>(2);
                    queryItems.add(new SolrUtil.QueryItem(M1_COLLEGE, mid));
                    queryItems.add(new SolrUtil.QueryItem(M0_COLLEGE, 0));
                    queryItemGroup.add(queryItems);

                    // SolrUtil.or joins the five AND pairs, so a customer matches when at least
                    // one duty slot has this manager at m1 and no m0 in that slot.
                    params.addFilterQuery(SolrUtil.or(queryItemGroup));
                    break;
                // 已分配给 m0 的客户
                case 6:
                    // 查询条件封装
                    List<SolrUtil.QueryItem> queryItemsB = new ArrayList<>(2);

                    // (m1_[1..5]=mid AND m0_[1..5]!=0)
                    List<List<SolrUtil.QueryItem>> queryItemGroupB = new ArrayList<>(5);

                    // m1_1 = mid AND m0_1 != 0
                    queryItemsB.add(new SolrUtil.QueryItem(M1_CATEGORY, mid));
                    // The third argument false turns the item into a not-equal test, giving
                    // m0_id_1 != 0 as the comment above says.
                    queryItemsB.add(new SolrUtil.QueryItem(M0_CATEGORY, 0, false));
                    queryItemGroupB.add(queryItemsB);

                    // m1_2 = mid AND m0_2 != 0
                    queryItemsB = new ArrayList<>(2);
                    queryItemsB.add(new SolrUtil.QueryItem(M1_AREA, mid));
                    queryItemsB.add(new SolrUtil.QueryItem(M0_AREA, 0, false));
                    queryItemGroupB.add(queryItemsB);

                    // m1_3 = mid AND m0_3 != 0
                    queryItemsB = new ArrayList<>(2);
                    queryItemsB.add(new SolrUtil.QueryItem(M1_PAGE, mid));
                    queryItemsB.add(new SolrUtil.QueryItem(M0_PAGE, 0, false));
                    queryItemGroupB.add(queryItemsB);

                    // m1_4 = mid AND m0_4 != 0
                    queryItemsB = new ArrayList<>(2);
                    queryItemsB.add(new SolrUtil.QueryItem(M1_VIDEO, mid));
                    queryItemsB.add(new SolrUtil.QueryItem(M0_VIDEO, 0, false));
                    queryItemGroupB.add(queryItemsB);

                    // m1_5 = mid AND m0_5 != 0
                    queryItemsB = new ArrayList<>(2);
                    queryItemsB.add(new SolrUtil.QueryItem(M1_COLLEGE, mid));
                    queryItemsB.add(new SolrUtil.QueryItem(M0_COLLEGE, 0, false));
                    queryItemGroupB.add(queryItemsB);

                    // Same five-way OR as case 5, but each pair now needs an m0 assigned in the
                    // slot that this manager holds at m1.
                    params.addFilterQuery(SolrUtil.or(queryItemGroupB));
                    break;
                default:
                    break;
                }
            }
            break;
        case SHICHANG:
            // 只查询上级 m2 下的运营中客户
            params.addFilterQuery(SolrUtil.equal(M2, calcManager.getParentId()));
            // op_id above 0 keeps only customers that have an operation manager.
            params.addFilterQuery(SolrUtil.range(M_OPERATION, RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
            break;
        default:
            // Follow types other than 2, 3 and 4 (for example 0, 1, 5, 6) add nothing beyond m1_id
            // here.
            params.addFilterQuery(SolrUtil.equal(M1, mid));
            if (condition.getFollowType() != null) {
                switch (condition.getFollowType()) {
                // 经营中
                case 2:
                    params.addFilterQuery(SolrUtil.range(M_OPERATION, RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
                    break;
                // 我的拓展
                case 3:
                    params.addFilterQuery(SolrUtil.equal(M0, 0));
                    break;
                // 下级拓展
                case 4:
                    params.addFilterQuery(SolrUtil.notEqual(M0, 0));
                    break;
                default:
                    break;
                }
            }
            break;
        }
        // Same slot mapping as at M0, but on the m1 slots.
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
            default:
                break;
            }
        }

        return params;
    }

    private SolrQuery getQueryForM2(Manager calcManager, TeacherQueryConditions condition) {
        SolrQuery params = new SolrQuery();

        Integer mid = calcManager.getId();
        // Decides whether self-registered customers, stored with m2_id -1, are added to this
        // manager's scope.
        boolean querySelfRegistTeacher = TeacherServiceUtil.querySelfRegistTeacher(calcManager);
        if (querySelfRegistTeacher) {
            // 同时查询自注册客户（m2_id 为 -1）
            params.addFilterQuery(SolrUtil.or(M2, Arrays.asList(mid, -1)));
        } else {
            // 只查询本人拓展和运营客户
            params.addFilterQuery(SolrUtil.equal(M2, mid));
        }
        // Follow type 0: no m1 yet. 1: m1 set but op_id not above 0. 2: op_id above 0. Other codes
        // and the dutyType condition add nothing at this level.
        if (condition.getFollowType() != null) {
            switch (condition.getFollowType()) {
            case 0:
                params.addFilterQuery(SolrUtil.equal(M1, 0));
                break;
            case 1:
                params.addFilterQuery(SolrUtil.notEqual(M1, 0));
                // notRange over the same (0, *] range keeps documents whose op_id is not above 0.
                params.addFilterQuery(SolrUtil.notRange(M_OPERATION, RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
                break;
            case 2:
                params.addFilterQuery(SolrUtil.range(M_OPERATION, RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
                break;
            default:
                break;
            }
        }
        return params;
    }

    private SolrQuery getQueryForM3M4(Manager calcManager, TeacherQueryConditions condition) {
        SolrQuery params = new SolrQuery();

        boolean querySelfRegistTeacher = TeacherServiceUtil.querySelfRegistTeacher(calcManager);
        // The scope is an OR over the ids of every M2 below this manager, as returned by the
        // manager DAO.
        List<Integer> m2Mids = getManagerDao().getSubManagerIdsByMtype(calcManager, ManagerType.M2);

        // With no subordinate M2 the list becomes [0], so the OR filter still has a value and
        // matches only m2_id 0. With self-registration enabled as well, the list ends up as [0,
        // -1].
        if (CollectionUtils.isEmpty(m2Mids)) {
            // 无下级 m2 时使用占位 id 0
            m2Mids = new ArrayList<>(1);
            m2Mids.add(0);
        }
        // -1 is appended to the list in hand, whether it came from the DAO or was built just
        // above.
        if (querySelfRegistTeacher) {
            // 查询自注册客户
            m2Mids.add(-1);
        }
        params.addFilterQuery(SolrUtil.or(M2, m2Mids));

        // Same follow-type meanings as getQueryForM2.
        if (condition.getFollowType() != null) {
            switch (condition.getFollowType()) {
            case 0:
                params.addFilterQuery(SolrUtil.equal(M1, 0));
                break;
            case 1:
                params.addFilterQuery(SolrUtil.notEqual(M1, 0));// 经营客户
                params.addFilterQuery(SolrUtil.notRange(M_OPERATION, RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));// 非运营客户
                break;
            case 2:
                params.addFilterQuery(SolrUtil.range(M_OPERATION, RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
                break;
            default:
                break;
            }
        }

        return params;
    }

    /**
     * No scope filter at all: any manager type not handled above sees every document.
     */
    private SolrQuery getQueryForM5(Manager calcManager, TeacherQueryConditions condition) {
        SolrQuery params = new SolrQuery();
        return params;
    }

    /**
     * 根据基础筛选条件生成基本查询
     * 
     * @param loginManager
     * @param condition
     * @return
     */
    private SolrQuery generateQueryWithoutStat(Manager loginManager, TeacherQueryConditions condition) {
        // Applies level scope first, then always stat_type 0, then one filter per non-null
        // condition field; it is the only place the main query is set from the search key.
        SolrQuery params = generateQueryByManager(loginManager, condition);
        // 正常客户
        params.addFilterQuery(SolrUtil.equal(STAT_TYPE, 0));
        // Integrity runs from 0 to 100; BizConf.TRUE asks for complete profiles (exactly 100), any
        // other value for incomplete ones.
        if (condition.getIntegrity() != null) {
            if (condition.getIntegrity() == BizConf.TRUE) {
                params.addFilterQuery(SolrUtil.equal(INTEGRITY, 100));
            } else {
                params.addFilterQuery(SolrUtil.notEqual(INTEGRITY, 100));
            }
        }
        if (condition.getIdentityVerifyStatus() != null) {
            // The *:* prefix lets the exclude clause select documents without the field inside the
            // OR, so "not uploaded" is matched by absence while the other selected codes are
            // matched by value.
            if (condition.getIdentityVerifyStatus().contains(TeacherIdentityVerifyStatus.NOT_UPLOAD.getCode())) {
                // Not uploaded is an unset status, matched alongside the other selected codes.
                params.addFilterQuery("(*:* " + SolrUtil.exclude(IDENTITY_VERIFY_STATUS) + ") OR "
                        + SolrUtil.or(IDENTITY_VERIFY_STATUS, condition.getIdentityVerifyStatus()));
            } else {
                params.addFilterQuery(SolrUtil.or(IDENTITY_VERIFY_STATUS, condition.getIdentityVerifyStatus()));
            }
        }
        // Both areaId and areaLevel must be set. The bottom rounds areaId down to a multiple of
        // the level's divisor and the top adds one divisor, bottom included and top excluded; e.g.
        // divisor 100 turns 110105 into [110100, 110200).
        if (condition.getAreaId() != null && condition.getAreaLevel() != null) {
            AreaLevel areaLevel = AreaLevel.valueOf(condition.getAreaLevel());

            int offset = 1;
            if (areaLevel != null) {
                offset = areaLevel.getDivNum();
            }
            params.addFilterQuery(SolrUtil.range(AREA_ID, RangeType.INCLUDE_BOTTOM_EXCLUDE_TOP, condition.getAreaId()
                    / offset * offset, condition.getAreaId() / offset * offset + offset));
        }
        if (condition.getCategory() != null) {
            params.addFilterQuery(SolrUtil.equal(CATEGORY, condition.getCategory()));
        }
        {
            // Each date block keeps an open "*" for a missing end and adds its filter only when at
            // least one end is given; both ends are inclusive.
            String bottom = "*";
            String top = "*";
            boolean exists = false;
            if (condition.getCreatedAtStart() != null) {
                bottom = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getCreatedAtStart());
                exists = true;
            }
            if (condition.getCreatedAtEnd() != null) {
                top = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getCreatedAtEnd());
                exists = true;
            }
            if (exists) {
                params.addFilterQuery(SolrUtil.range(CREATED_AT, RangeType.INCLUDE_BOTTOM_INCLUDE_TOP, bottom, top));
            }
        }

        {
            // Same scheme for the time the customer first became efficient.
            String bottom = "*";
            String top = "*";
            boolean exists = false;
            if (condition.getEffectiveStart() != null) {
                bottom = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getEffectiveStart());
                exists = true;
            }
            if (condition.getEffectiveEnd() != null) {
                top = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getEffectiveEnd());
                exists = true;
            }
            if (exists) {
                params.addFilterQuery(SolrUtil.range(FIRST_EFFICIENT_TIME, RangeType.INCLUDE_BOTTOM_INCLUDE_TOP,
                        bottom, top));
            }
        }

        {
            // 绑定 app 时间
            String bottom = "*";
            String top = "*";
            boolean exists = false;
            if (condition.getAppActiveStart() != null) {
                bottom = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getAppActiveStart());
                exists = true;
            }
            if (condition.getAppActiveEnd() != null) {
                top = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getAppActiveEnd());
                exists = true;
            }

            // Only a given start or end adds the range, using the same open-ended "*" for the
            // missing side.
            if (exists) {
                params.addFilterQuery(SolrUtil.range(BIND_DEVICE_TIME, RangeType.INCLUDE_BOTTOM_INCLUDE_TOP, bottom,
                        top));
            }
        }

        // Exact match on efficient_status with the condition's status code.
        if (condition.getStatus() != null) {
            params.addFilterQuery(SolrUtil.equal(EFFICIENT_STATUS, condition.getStatus()));
        }
        // BizConf.TRUE means an app user, i.e. a bind_device_time is present; any other value asks
        // for its absence.
        if (condition.getIsAppUser() != null) {
            if (condition.getIsAppUser() == BizConf.TRUE) {
                // 有 app user
                params.addFilterQuery(SolrUtil.include(BIND_DEVICE_TIME));
            } else {
                params.addFilterQuery(SolrUtil.exclude(BIND_DEVICE_TIME));
            }
        }
        if (condition.getProgress() != null) {
            params.addFilterQuery(SolrUtil.equal(PROGRESS, condition.getProgress()));
        }
        // escapeQueryChars also escapes spaces as a backslash plus space; the replaceAll turns
        // them back into plain spaces so words are separate terms, e.g. Li Ming becomes Li\ Ming
        // and then Li Ming again.
        if (StringUtils.isNotBlank(condition.getKey())) {
            // 转义查询关键字，但保留空格
            params.setQuery(ClientUtils.escapeQueryChars(condition.getKey()).replaceAll("\\\\ ", " "));
        } else {
            params.setQuery("*");
        }
        if (condition.getIsActive() != null) {
            // The Integer flag becomes a boolean for the active field by comparing with
            // BizConf.TRUE.
            params.addFilterQuery(SolrUtil.equal(ACTIVE, condition.getIsActive() == BizConf.TRUE));
        }
        // 是否过渡期老师
        if (condition.getIsNewTrans() != null) {
            params.addFilterQuery(SolrUtil.equal(IS_NEW_TRANS, condition.getIsNewTrans()));
        }
        if (condition.getSource() != null) {
            params.addFilterQuery(SolrUtil.equal(SOURCE, condition.getSource()));
        }
        // The filter code is compared with enum ordinals; codes matching neither ORGANIZATION nor
        // INDIVIDUAL add no filter.
        if (condition.getTeacherFilter() != null) {
            if (condition.getTeacherFilter() == TeacherFilter.ORGANIZATION.ordinal()) {
                params.addFilterQuery(SolrUtil.include(ORG_ID));
            } else if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.ordinal()) {
                params.addFilterQuery(SolrUtil.exclude(ORG_ID));
            }
        }
        // 1 asks for deserted customers; any other non-null value excludes documents with deserted
        // = 1.
        if (condition.getDeserted() != null) {
            if (condition.getDeserted() == 1) {
                params.addFilterQuery(SolrUtil.equal(DESERTED, 1));
            } else {
                params.addFilterQuery(SolrUtil.notEqual(DESERTED, 1));
            }
        }
        return params;
    }

    /**
     * Export when pageDto is null: all matches, manager names filled, no totals. Otherwise: count,
     * validate, sort, page, then sum the period statistics for the whole scope. Unless sorted by a
     * statistic, period figures are fetched separately for the page's ids; stat-sorted pages that
     * come up short are filled with base records. Latest follow records are attached in both
     * modes.
     */
    @Override
    public TeacherDetailsDto search(Manager loginManager, TeacherQueryConditions condition, PageDto pageDto)
            throws SolrServerException, IOException {
        TeacherDetailsDto result = new TeacherDetailsDto();

        /** 查询包含统计数据的客户列表 **/
        SolrQuery params = generateQueryWithoutStat(loginManager, condition);
        String interval = condition.getStatisticalInterval();
        // A null pageDto is the export signal; nothing later reads pageDto in that mode.
        boolean export = pageDto == null;
        boolean sortByStat = false;
        QueryResponse response = null;
        List<SolrTeacher> teachers;

        if (export) {
            // Integer.MAX_VALUE rows returns every match in a single response.
            params.setRows(Integer.MAX_VALUE);
        } else {
            // A rows-0 query yields the total first, so the page can be validated against it
            // before the real query.
            params.setRows(0);
            pageDto.setCount((int) (getSolr().query(COLLECTION_NAME, params)).getResults().getNumFound());
            // Runs after setCount, so it has the total available.
            pageDto.validate();

            // No sort, or a field missing from SORT_COLUMN_BY_FIELD, sorts by created_at
            // descending.
            if (pageDto.getSort() == null || !SORT_COLUMN_BY_FIELD.containsKey(pageDto.getSort().getField())) {
                params.addSort(CREATED_AT, ORDER.desc);
            } else {
                if (STAT_FIELDS.contains(pageDto.getSort().getField())) {
                    // 按统计数据排序
                    sortByStat = true;
                    // removeFilterQuery needs the exact string added earlier, which is why it is
                    // rebuilt with the same SolrUtil.equal call; the page then comes from
                    // statistics documents of the chosen period and start.
                    params.removeFilterQuery(SolrUtil.equal(STAT_TYPE, 0));
                    params.addFilterQuery(SolrUtil.equal(STAT_TYPE, getTypeByInterval().get(interval)));
                    params.addFilterQuery(SolrUtil.equal(START_TIME, ThreadLocalHelper.getUtcSolrDateFormat().format(
                            condition.getStatisticalStart())));
                }
                // ORDER.valueOf needs the order text to match an enum constant exactly, e.g. asc
                // or desc.
                params.addSort(SORT_COLUMN_BY_FIELD.get(pageDto.getSort().getField()),
                        SolrQuery.ORDER.valueOf(pageDto.getSort().getOrder()));
            }

            // start = (pageNum - 1) × pageSize; page 3 with size 20 gives start 40 and rows 20.
            params.setStart((pageDto.getPageNum() - 1) * pageDto.getPageSize());
            params.setRows(pageDto.getPageSize());
        }
        response = getSolr().query(COLLECTION_NAME, params);
        logSolrInfo(params, response);

        // TeacherList
        List<TeacherDto> teacherDtos;
        // Keyed by teacher id in insertion order, so the final list keeps Solr order and a
        // duplicate id keeps one entry.
        Map<Long, TeacherDto> dtosById = new LinkedHashMap<>();

        teachers = getSolr().getBinder().getBeans(SolrTeacher.class, response.getResults());
        teacherDtos = new ArrayList<>(teachers.size());
        Set<Long> orgIds = new HashSet<>(teachers.size());
        // Thirteen ids per teacher: m0 and its five slots, m1 and its five slots, and m2.
        Set<Integer> mids = new HashSet<>(teachers.size() * 13);

        if (export) {
            for (SolrTeacher teacher : teachers) {
                TeacherDto dto = getDtoFromSolrTeacher(teacher);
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

                dtosById.put(dto.getId(), dto);
                teacherDtos.add(dto);
                orgIds.add(dto.getOrgId());
            }
            // null and 0 are dropped before the manager lookup; 0 is the value the code writes
            // into cleared slots.
            mids.remove(null);
            mids.remove(0);
        } else {
            for (SolrTeacher teacher : teachers) {
                TeacherDto dto = getDtoFromSolrTeacher(teacher);
                orgIds.add(dto.getOrgId());
                dtosById.put(dto.getId(), dto);
                teacherDtos.add(dto);
            }
        }
        // Individual teachers have no org id; the null is removed before the batched org lookup.
        orgIds.remove(null);

        // set orgName
        Map<Long, OrgBaseDto> orgIdInfoMap = orgSolrService.getOrgBaseMapByOrgIds(orgIds);
        for (TeacherDto teacherDto : teacherDtos) {
            OrgBaseDto orgInfo = orgIdInfoMap.get(teacherDto.getOrgId());
            if (orgInfo != null) {
                teacherDto.setOrgName(orgInfo.getShortName());
                teacherDto.setOrgNumber(orgInfo.getNumber());
            }
        }

        // With a stat sort the page documents are statistics documents, whose figures
        // getDtoFromSolrTeacher already copied; otherwise figures come from a separate lookup by
        // id for the chosen interval and start.
        if (!sortByStat) {
            // 没有按统计数据排序
            List<TeacherPerformanceDto> performanceDtos = getPerformancesByIds(dtosById.keySet(),
                    getTypeByInterval().get(condition.getStatisticalInterval()), condition.getStatisticalStart());
            for (TeacherPerformanceDto performanceDto : performanceDtos) {
                TeacherDto dto = dtosById.get(performanceDto.getTid());
                if (dto != null) {
                    dto.setIncome(performanceDto.getIncome());
                    dto.setPaidClassHour(performanceDto.getPaidClassHour());
                    dto.setOrderCount(performanceDto.getOrderCount());
                    dto.setOrderIncome(performanceDto.getOrderIncome());
                    dto.setPv(performanceDto.getPv());
                    dto.setUv(performanceDto.getUv());
                }
            }
        }

        if (export) {
            // 只有导出时需要
            Map<Integer, Manager> managerByMid = getManagerDao().getMapByIds(mids, true);
            for (TeacherDto teacher : dtosById.values()) {
                teacher.setManagerNames(managerByMid);
            }
        } else {
            // 只有搜索时需要
            // 查询统计数据汇总
            params.removeFilterQuery(SolrUtil.equal(STAT_TYPE, 0));
            params.addFilterQuery(SolrUtil.equal(STAT_TYPE, getTypeByInterval().get(interval)));
            params.addFilterQuery(SolrUtil.equal(START_TIME, ThreadLocalHelper.getUtcSolrDateFormat().format(
                    condition.getStatisticalStart())));
            // Field statistics sum over every matching statistics document, not only the page,
            // giving scope-wide totals.
            params.addGetFieldStatistics(INCOME, CANCEL_ORDER_MONEY, PAID_CLASS_HOUR, ORDER_COUNT, PAID_ORDER_MONEY,
                    PV, UV);

            // With a stat sort, rows stay at the page size so this response also tells how many
            // statistics documents the page holds.
            if (!sortByStat) {
                // 没有按统计数据排序
                params.setRows(0);
            }
            response = getSolr().query(COLLECTION_NAME, params);
            LOG.debug("=====query for statistics sum=====");
            logSolrInfo(params, response);
            // set totalStatistics
            Map<String, FieldStatsInfo> statsByField = response.getFieldStatsInfo();
            // Sums arrive as Double; count-like totals are truncated with intValue, and order
            // income is the paid sum minus the cancelled sum via ArithUtil.sub.
            result.setTotalIncome((Double) statsByField.get(INCOME).getSum());
            result.setTotalOrderCount(((Double) statsByField.get(ORDER_COUNT).getSum()).intValue());
            result.setTotalPaidClassHour(((Double) statsByField.get(PAID_CLASS_HOUR).getSum()).intValue());
            result.setTotalOrderIncome(ArithUtil.sub((Double) statsByField.get(PAID_ORDER_MONEY).getSum(),
                    (Double) statsByField.get(CANCEL_ORDER_MONEY).getSum()));
            result.setTotalPv(((Double) statsByField.get(PV).getSum()).intValue());
            result.setTotalUv(((Double) statsByField.get(UV).getSum()).intValue());

            // Teachers with no statistics document for the period are missing from a stat-sorted
            // page, so the shortfall is filled from base records ordered by created_at descending,
            // skipping ids already listed.
            if (sortByStat) {
                // 按统计数据排序：补查未有统计记录的客户
                int size = pageDto.getPageSize() - (int) response.getResults().size();
                if (size > 0) {

                    if (LOG.isDebugEnabled()) {
                        LOG.debug("====need to add no statistics data : [{}]=====", size);
                    }

                    // A fresh base query (stat_type 0) drops the statistics filters added to
                    // params above.
                    params = generateQueryWithoutStat(loginManager, condition);
                    params.addSort(CREATED_AT, ORDER.desc);
                    // Each pass reads a window of twice the page size from the page's own offset;
                    // for page 2 of size 20 the windows start at 20, 60, 100, each 40 rows long.
                    params.setStart(pageDto.getPageSize() * (pageDto.getPageNum() - 1));
                    params.setRows(pageDto.getPageSize() * 2);

                    int num = 1;

                    do {
                        response = getSolr().query(COLLECTION_NAME, params);
                        logSolrInfo(params, response);
                        teachers = getSolr().getBinder().getBeans(SolrTeacher.class, response.getResults());

                        List<SolrTeacher> usefulTeachers = new ArrayList<>(pageDto.getPageSize());
                        for (SolrTeacher solrTeacher : teachers) {
                            // Ids already on the page are skipped; size drops only for teachers
                            // actually added.
                            if (!dtosById.containsKey(solrTeacher.getUserId())) {
                                usefulTeachers.add(solrTeacher);
                                size--;
                            }
                            // Stops inside the window as soon as the page is full, so later
                            // candidates in the same window are ignored.
                            if (size == 0) {
                                break;
                            }
                        }

                        // The list overload also fills org names; added teachers go after the
                        // statistics rows in dtosById.
                        List<TeacherDto> dtos = getDtoFromSolrTeacher(usefulTeachers);
                        for (TeacherDto teacherDto : dtos) {
                            dtosById.put(teacherDto.getId(), teacherDto);
                        }

                        // Ends when the page is full or a window returns no documents, i.e. the
                        // offset has run past the end of the results.
                        if (size == 0 || response.getResults().isEmpty()) {
                            break;
                        }

                        // num starts at 1, so the second window begins 2 × pageSize after the page
                        // offset and each pass moves on by the same amount.
                        params.setStart(pageDto.getPageSize() * (pageDto.getPageNum() - 1)
                                + (num++) * pageDto.getPageSize() * 2);
                    } while (true);
                }
            }
        }

        // Latest follow record per teacher id for the teacher follow-record business; only its
        // detail text is copied.
        Map<Long, FollowRecord> recordMap = getFollowRecordDao().getLatestRecord(
                FollowRecordBusiness.TEACHER_FOLLOWRECORD.getBusiness(), dtosById.keySet());
        for (TeacherDto teacher : dtosById.values()) {
            if (recordMap.containsKey(teacher.getId())) {
                teacher.setLastRecord(recordMap.get(teacher.getId()).getDetail());
            }
        }

        // The returned list follows dtosById insertion order: the Solr page first, then any
        // fill-in teachers.
        result.setList(new ArrayList<>(dtosById.values()));
        return result;
    }

    /**
     * Delegates to TeacherServiceUtil with the caller's date format.
     */
    public static Date getBirthday(String idnumber, SimpleDateFormat sdf) {
        return TeacherServiceUtil.getBirthday(idnumber, sdf);
    }

    /**
     * Copies one Solr document into a TeacherDto, widening Integer ids to long, defaulting missing
     * flags and building the hover and verification info. A new SimpleDateFormat yyyyMMdd is
     * created on each call for the birthday.
     */
    private TeacherDto getDtoFromSolrTeacher(SolrTeacher teacher) {
        TeacherDto dto = new TeacherDto();
        dto.setId(teacher.getUserId());
        dto.setName(teacher.getName());
        dto.setNumber(teacher.getNumber());
        dto.setMobile(teacher.getMobile());
        dto.setBirthday(getBirthday(teacher.getIdnumber(), new SimpleDateFormat("yyyyMMdd")));
        // org, clue and area ids are Integer in SolrTeacher; null stays null and any other value
        // is widened to long.
        dto.setOrgId(teacher.getOrgId() == null ? null : (long)teacher.getOrgId());
        dto.setCategory(teacher.getCategory());
        dto.setComment(teacher.getComment());

        // A null Boolean counts as false, so the DTO gets BizConf.FALSE.
        dto.setIsActive(teacher.getActive() != null && teacher.getActive() ? BizConf.TRUE : BizConf.FALSE);
        dto.setIsNewTrans(teacher.getIsNewTrans() != null && teacher.getIsNewTrans() ? BizConf.TRUE : BizConf.FALSE);
        dto.setProgress(teacher.getProgress());
        // A missing source is reported as TeacherSource.ALLOT.
        dto.setSource(teacher.getSource() == null ? TeacherSource.ALLOT.getCode() : teacher.getSource().intValue());
        dto.setLeadsId(teacher.getClueId() == null ? null : (long)teacher.getClueId());
        dto.setCreatedAt(teacher.getCreatedAt());
        dto.setFirstAppLoginTime(teacher.getBindDeviceTime());
        dto.setFirstEfficientTime(teacher.getFirstEfficientTime());
        dto.setArea(AreaUtils.getAreaDtoByCode(teacher.getAreaId() == null ? null : (long)teacher.getAreaId()));
        dto.setSubject(teacher.getSubject());

        dto.setCurrentManagerId(teacher.getMid());
        // The mids array order is: 0 m2, 1 m1, 2 to 6 the m1 slots 1 to 5, 7 m0, 8 to 12 the m0
        // slots 1 to 5, so it needs at least 13 entries.
        dto.getRelateManagers().getMids()[0] = teacher.getM2Id();
        dto.getRelateManagers().getMids()[1] = teacher.getM1Id();
        dto.getRelateManagers().getMids()[2] = teacher.getM1Id1();
        dto.getRelateManagers().getMids()[3] = teacher.getM1Id2();
        dto.getRelateManagers().getMids()[4] = teacher.getM1Id3();
        dto.getRelateManagers().getMids()[5] = teacher.getM1Id4();
        dto.getRelateManagers().getMids()[6] = teacher.getM1Id5();
        dto.getRelateManagers().getMids()[7] = teacher.getM0Id();
        dto.getRelateManagers().getMids()[8] = teacher.getM0Id1();
        dto.getRelateManagers().getMids()[9] = teacher.getM0Id2();
        dto.getRelateManagers().getMids()[10] = teacher.getM0Id3();
        dto.getRelateManagers().getMids()[11] = teacher.getM0Id4();
        dto.getRelateManagers().getMids()[12] = teacher.getM0Id5();

        // 其他
        dto.setIsAppUser(teacher.getBindDeviceTime() != null ? BizConf.TRUE : BizConf.FALSE);
        // Integrity is shown as a percent text, e.g. 80 becomes 80%.
        dto.setProfileHover(new HoverObj(teacher.getIntegrity() + "%", teacher.getVerifyStatus(), teacher
                .getProfileRefuseReason()));
        // A missing status is written back on the SolrTeacher itself as DEACTIVE before fromCode,
        // so the status hover always has a code.
        if (teacher.getEfficientStatus() == null) {
            teacher.setEfficientStatus(TeacherStatus.DEACTIVE.getStatus());
        }
        dto.setStatusHover(new HoverObj(TeacherStatus.fromCode(teacher.getEfficientStatus()).getDesc(), teacher
                .getEfficientStatus(), teacher.getUnefficientReason()));
        // A null blocked flag is shown as 0.
        dto.setBlockHover(new HoverObj(teacher.getBlockMemo(), teacher.getBlocked() == null ? 0 : teacher.getBlocked()));

        // 认证
        if (teacher.getIdentityVerifyStatus() != null) {
            // Each certificate type is added only when its verify status is present, so the DTO
            // lists only the certificates that have a status.
            dto.addVerifyInfos(TeacherCertType.IDCARD, teacher.getIdentityVerifyStatus(),
                    teacher.getIdentityRefuseReason());
        }
        if (teacher.getEducationVerifyStatus() != null) {
            dto.addVerifyInfos(TeacherCertType.EDU, teacher.getEducationVerifyStatus(),
                    teacher.getEducationRefuseReason());
        }
        if (teacher.getTeacherVerifyStatus() != null) {
            dto.addVerifyInfos(TeacherCertType.TEACHER, teacher.getTeacherVerifyStatus(),
                    teacher.getTeacherRefuseReason());
        }
        if (teacher.getProfessionalVerifyStatus() != null) {
            dto.addVerifyInfos(TeacherCertType.PRO, teacher.getProfessionalVerifyStatus(),
                    teacher.getProfessionalRefuseReason());
        }

        // 流失
        dto.setDeserted(teacher.getDeserted() == null ? false : teacher.getDeserted());

        // 统计
        dto.setOrderCount(teacher.getOrderCount());
        // finish_class_hour becomes paidClassHour; for statistics documents these fields carry the
        // period figures.
        dto.setPaidClassHour(teacher.getFinishClassHour());
        dto.setIncome(teacher.getIncome());
        dto.setOrderIncome(teacher.getOrderIncome());
        dto.setPv(teacher.getPv());
        dto.setUv(teacher.getUv());
        return dto;
    }

    /**
     * Converts each teacher, then fills org name and number with a single batched org lookup;
     * search uses it for the fill-in teachers.
     */
    private List<TeacherDto> getDtoFromSolrTeacher(List<SolrTeacher> teachers) {
        List<TeacherDto> result = new ArrayList<>(teachers.size());
        Set<Long> orgIds = new HashSet<>(teachers.size());
        for (SolrTeacher teacher : teachers) {
            TeacherDto dto = getDtoFromSolrTeacher(teacher);
            orgIds.add(dto.getOrgId());
            result.add(dto);
        }

        // set orgName
        orgIds.remove(null);
        Map<Long, OrgBaseDto> orgIdInfoMap = orgSolrService.getOrgBaseMapByOrgIds(orgIds);
        for (TeacherDto teacher : result) {
            OrgBaseDto orgInfo = orgIdInfoMap.get(teacher.getOrgId());
            if (orgInfo != null) {
                teacher.setOrgName(orgInfo.getShortName());
                teacher.setOrgNumber(orgInfo.getNumber());
            }
        }

        return result;
    }

    /**
     * Reads period figures for the given user ids in batches of 100, one query per batch on
     * statistics documents of the given type and start time, fetching only the needed fields. A
     * Solr error is rethrown as RuntimeException, so one failed batch aborts the whole call.
     */
    private List<TeacherPerformanceDto> getPerformancesByIds(Collection<Long> uids, final int type,
            final Date statisticalTime) throws SolrServerException, IOException {
        // A null or empty id collection returns an empty list without querying.
        if (uids == null || uids.isEmpty()) {
            return Collections.emptyList();
        }

        ListBatchQueryTemplate<Long, TeacherPerformanceDto> template = new ListBatchQueryTemplate<>();
        template.setSize(100);
        return template.batchQuery(uids, new BatchQueryCallback<Long, List<TeacherPerformanceDto>>() {

            @Override
            public List<TeacherPerformanceDto> doQuery(Collection<Long> querySet) {
                SolrQuery params = new SolrQuery("*");
                params.addFilterQuery(SolrUtil.or(USER_ID, querySet));
                params.addFilterQuery(SolrUtil.equal(STAT_TYPE, type));
                params.addFilterQuery(SolrUtil.equal(START_TIME, ThreadLocalHelper.getUtcSolrDateFormat().format(
                        statisticalTime)));
                // A batch holds at most 100 ids, so the Integer.MAX_VALUE rows bound is reached
                // only through the matching documents.
                params.setRows(Integer.MAX_VALUE);
                params.setFields(USER_ID, ORDER_COUNT, PAID_CLASS_HOUR, INCOME, PAID_ORDER_MONEY, CANCEL_ORDER_MONEY,
                        PV, UV);

                try {
                    QueryResponse response = getSolr().query(COLLECTION_NAME, params);
                    logSolrInfo(params, response);
                    if (response.getResults().getNumFound() == 0) {
                        return Collections.emptyList();
                    }
                    List<TeacherPerformanceDto> results = new ArrayList<>((int) response.getResults().getNumFound());
                    for (SolrDocument stat : response.getResults()) {
                        TeacherPerformanceDto teacher = new TeacherPerformanceDto();
                        // The cast needs tid to come back as a Long.
                        teacher.setTid((Long) stat.get(USER_ID));
                        // Figures are read only when order_count is present; a document without it
                        // yields a DTO carrying just the tid.
                        if (stat.containsKey(ORDER_COUNT)) {
                            teacher.setOrderCount(((Integer) stat.get(ORDER_COUNT)));
                            teacher.setPaidClassHour((Integer) stat.get(PAID_CLASS_HOUR));
                            teacher.setIncome(((Double) stat.get(INCOME)));
                            teacher.setOrderIncome(ArithUtil.sub(((Double) stat.get(PAID_ORDER_MONEY)),
                                    ((Double) stat.get(CANCEL_ORDER_MONEY))));
                            teacher.setPv((Integer) stat.get(PV));
                            teacher.setUv((Integer) stat.get(UV));
                        }
                        results.add(teacher);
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
     * Loads base documents for the ids in batches of QUERY_SIZE (500). A Solr error is logged and
     * that batch contributes no documents while the other batches go on.
     */
    private List<SolrTeacher> getTeachersById(Collection<Long> userIds) {
        if (CollectionUtils.isEmpty(userIds)) {
            return Collections.emptyList();
        }

        ListBatchQueryTemplate<Long, SolrTeacher> queryTemplate = new ListBatchQueryTemplate<>();
        queryTemplate.setSize(QUERY_SIZE);

        return queryTemplate.batchQuery(userIds, new BatchQueryCallback<Long, List<SolrTeacher>>() {

            @Override
            public List<SolrTeacher> doQuery(Collection<Long> querySet) {
                SolrQuery params = new SolrQuery("*");
                params.addFilterQuery(SolrUtil.or(USER_ID, querySet));
                params.setRows(Integer.MAX_VALUE);
                try {
                    QueryResponse response = getSolr().query(COLLECTION_NAME, params);
                    logSolrInfo(params, response);
                    if (response.getResults().getNumFound() == 0) {
                        return Collections.emptyList();
                    }
                    List<SolrTeacher> result = getSolr().getBinder().getBeans(SolrTeacher.class, response.getResults());
                    return result;
                } catch (SolrServerException | IOException e) {
                    LOG.error("Error while query SolrTeacher by userId", e);
                }
                return Collections.emptyList();
            }
        });
    }

    /**
     * Returns the user id of every document in the login scope filtered by the condition. For a
     * YUNYING login with noOperationType, the matching m1 slot must also hold the login id, the
     * same pairing as getToOperateCount.
     */
    @Override
    public List<Long> getBelongUserIds(Manager loginManager, TeacherQueryConditions condition)
            throws SolrServerException, IOException {

        SolrQuery params = generateQueryWithoutStat(loginManager, condition);
        if (loginManager.getDutyTypeEnum() != null && loginManager.getDutyTypeEnum() == DutyType.YUNYING
                && condition.getNoOperationType() != null) {

            Integer mid = loginManager.getId();
            switch (condition.getNoOperationType().get(0)) {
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
            default:
                break;
            }
        }

        params.addGetFieldStatistics(USER_ID);
        // All matching documents are fetched so every id can be read from the results.
        params.setRows(Integer.MAX_VALUE);

        QueryResponse response = getSolr().query(COLLECTION_NAME, params);
        logSolrInfo(params, response);
        // Capacity comes from numFound, which here equals the number of returned documents.
        List<Long> result = new ArrayList<>((int) response.getResults().getNumFound());
        for (SolrDocument stat : response.getResults()) {
            result.add(((Long) stat.getFieldValue(USER_ID)));
        }
        return result;
    }

    /**
     * Lists the ids of individual customers held directly by this manager, as defined by
     * generateQuerySelf.
     */
    @Override
    public List<Long> getSelfUserIds(Manager manager) throws SolrServerException, IOException {
        SolrQuery params = generateQuerySelf(manager);
        params.addGetFieldStatistics(USER_ID);

        QueryResponse response = getSolr().query(COLLECTION_NAME, params);
        logSolrInfo(params, response);
        List<Long> result = new ArrayList<>((int) response.getResults().getNumFound());
        for (SolrDocument stat : response.getResults()) {
            result.add(((Long) stat.getFieldValue(USER_ID)));
        }
        return result;
    }

    /**
     * M2: m2_id is the manager and no m1 assigned. M1 with a duty other than TUOZHAN: any slot
     * with this manager at m1 and no m0. Other M1: m1_id is the manager and m0_id is 0. Any other
     * level: op_id equals the manager for non-TUOZHAN duties, else m0_id. Base records and
     * individual teachers only.
     */
    private SolrQuery generateQuerySelf(Manager manager) {
        SolrQuery params = new SolrQuery("*");

        Integer mid = manager.getId();
        if (manager.getTypeEnum() == ManagerType.M2) {
            // 老师的m2拓展
            params.addFilterQuery(SolrUtil.equal(M2, mid));
            params.addFilterQuery(SolrUtil.equal(M1, 0));
        } else if (manager.getTypeEnum() == ManagerType.M1) {

            // A null duty type goes to the else branch, the same as TUOZHAN.
            if (manager.getDutyTypeEnum() != null && manager.getDutyTypeEnum() != DutyType.TUOZHAN) {
                List<List<SolrUtil.QueryItem>> queryItemGroup = new ArrayList<>(5);
                List<SolrUtil.QueryItem> queryItems = new ArrayList<>(2);
                // m1_1 = mid AND m0_1 = 0
                queryItems.add(new SolrUtil.QueryItem(M1_CATEGORY, mid));
                queryItems.add(new SolrUtil.QueryItem(M0_CATEGORY, 0));
                queryItemGroup.add(queryItems);

                // m1_2 = mid AND m0_2 = 0
                queryItems = new ArrayList<>(2);
                queryItems.add(new SolrUtil.QueryItem(M1_AREA, mid));
                queryItems.add(new SolrUtil.QueryItem(M0_AREA, 0));
                queryItemGroup.add(queryItems);

                // m1_3 = mid AND m0_3 = 0
                queryItems = new ArrayList<>(2);
                queryItems.add(new SolrUtil.QueryItem(M1_PAGE, mid));
                queryItems.add(new SolrUtil.QueryItem(M0_PAGE, 0));
                queryItemGroup.add(queryItems);

                // m1_4 = mid AND m0_4 = 0
                queryItems = new ArrayList<>(2);
                queryItems.add(new SolrUtil.QueryItem(M1_VIDEO, mid));
                queryItems.add(new SolrUtil.QueryItem(M0_VIDEO, 0));
                queryItemGroup.add(queryItems);

                // m1_5 = mid AND m0_5 = 0
                queryItems = new ArrayList<>(2);
                queryItems.add(new SolrUtil.QueryItem(M1_COLLEGE, mid));
                queryItems.add(new SolrUtil.QueryItem(M0_COLLEGE, 0));
                queryItemGroup.add(queryItems);

                params.addFilterQuery(SolrUtil.or(queryItemGroup));
            } else {
                params.addFilterQuery(SolrUtil.equal(M1, mid));// 老师的m1拓展
                params.addFilterQuery(SolrUtil.equal(M0, 0));// 拓展
            }
        } else {
            if (manager.getDutyTypeEnum() != null && manager.getDutyTypeEnum() != DutyType.TUOZHAN) {
                params.addFilterQuery(SolrUtil.equal(M_OPERATION, mid));// 老师的m0运营
            } else {
                params.addFilterQuery(SolrUtil.equal(M0, mid));// 老师的m0拓展
            }
        }

        params.addFilterQuery(SolrUtil.equal(STAT_TYPE, 0));// 无统计状态
        params.addFilterQuery(SolrUtil.exclude(ORG_ID));// 非机构老师
        params.setRows(Integer.MAX_VALUE);// 全部

        return params;
    }

    /**
     * Overlays the scheme's non-null manager fields on each stored teacher and writes them back;
     * ids not found in Solr are skipped.
     */
    @Override
    public void updateMidByUserId(Collection<Long> userIds, UserManager teacherManager) throws SolrServerException,
            IOException {
        List<SolrTeacher> solrTeachers = getTeachersById(userIds);
        if (CollectionUtils.isEmpty(solrTeachers)) {
            return;
        }

        for (SolrTeacher teacher : solrTeachers) {
            setMidsByScheme(teacher, teacherManager);
        }

        LOG.debug("===TeacherSolrService : update teacher mid===");
        updateTeacher(solrTeachers);
    }

    /**
     * Sets orgId on every loaded teacher, where null clears it, and applies the manager scheme
     * only when one is given.
     */
    @Override
    public void updateByUserId(Collection<Long> userIds, UserManager teacherManager, Long orgId)
            throws SolrServerException, IOException {
        List<SolrTeacher> solrTeachers = getTeachersById(userIds);
        if (CollectionUtils.isEmpty(solrTeachers)) {
            return;
        }

        for (SolrTeacher teacher : solrTeachers) {
            // Unboxes the Long and narrows it to the int that SolrTeacher stores.
            teacher.setOrgId(orgId == null ? null : (int)(long)orgId);
            if (teacherManager != null) {
                setMidsByScheme(teacher, teacherManager);
            }
        }

        LOG.debug("===TeacherSolrService : update teacher mid and orgId===");
        updateTeacher(solrTeachers);

    }

    /**
     * Only non-null scheme fields overwrite the teacher, so a null keeps the stored value; the
     * current mid field is not touched.
     */
    private void setMidsByScheme(SolrTeacher teacher, UserManager scheme) {
        if (scheme.getM2Id() != null) {
            teacher.setM2Id(scheme.getM2Id());
        }
        if (scheme.getM1Id() != null) {
            teacher.setM1Id(scheme.getM1Id());
        }
        if (scheme.getM1Id1() != null) {
            teacher.setM1Id1(scheme.getM1Id1());
        }
        if (scheme.getM1Id2() != null) {
            teacher.setM1Id2(scheme.getM1Id2());
        }
        if (scheme.getM1Id3() != null) {
            teacher.setM1Id3(scheme.getM1Id3());
        }
        if (scheme.getM1Id4() != null) {
            teacher.setM1Id4(scheme.getM1Id4());
        }
        if (scheme.getM1Id5() != null) {
            teacher.setM1Id5(scheme.getM1Id5());
        }
        if (scheme.getM0Id() != null) {
            teacher.setM0Id(scheme.getM0Id());
        }
        if (scheme.getM0Id1() != null) {
            teacher.setM0Id1(scheme.getM0Id1());
        }
        if (scheme.getM0Id2() != null) {
            teacher.setM0Id2(scheme.getM0Id2());
        }
        if (scheme.getM0Id3() != null) {
            teacher.setM0Id3(scheme.getM0Id3());
        }
        if (scheme.getM0Id4() != null) {
            teacher.setM0Id4(scheme.getM0Id4());
        }
        if (scheme.getM0Id5() != null) {
            teacher.setM0Id5(scheme.getM0Id5());
        }
    }

    /**
     * The target's level picks the fields: M2 sets m2_id and mid and resets m1_id and m0_id to 0;
     * M1 sets m1_id and mid and resets m0_id; any other level sets m0_id and mid and sets m1_id to
     * the target's parent. Duty slots 1 to 5 are left as they are.
     */
    @Override
    public void allotExpand(Collection<Long> userIds, Manager srcManager, Manager toManager)
            throws SolrServerException, IOException {
        List<SolrTeacher> solrTeachers = getTeachersById(userIds);
        if (CollectionUtils.isEmpty(solrTeachers)) {
            return;
        }

        Integer toMid = toManager.getId();
        if (toManager.getTypeEnum() == ManagerType.M2) {
            for (SolrTeacher teacher : solrTeachers) {
                teacher.setM2Id(toMid);
                teacher.setMid(toMid);
                teacher.setM1Id(0);
                teacher.setM0Id(0);
            }
        } else if (toManager.getTypeEnum() == ManagerType.M1) {
            for (SolrTeacher teacher : solrTeachers) {
                teacher.setM1Id(toMid);
                teacher.setMid(toMid);
                teacher.setM0Id(0);
            }
        } else {
            for (SolrTeacher teacher : solrTeachers) {
                teacher.setM0Id(toMid);
                teacher.setMid(toMid);
                teacher.setM1Id(toManager.getParentId());
            }
        }

        LOG.debug("===TeacherSolrService : allot expand===");
        updateTeacher(solrTeachers);
    }

    /**
     * Any source or target that is not M1 is handled as M0. Only duty slots whose source-side id
     * equals srcMid change, then all loaded teachers are written back.
     */
    @Override
    public void transferAllOperate(Collection<Long> userIds, Manager srcManager, Manager toManager)
            throws SolrServerException, IOException {
        List<SolrTeacher> solrTeachers = getTeachersById(userIds);
        if (CollectionUtils.isEmpty(solrTeachers)) {
            return;
        }

        Integer srcMid = srcManager.getId();
        Integer toMid = toManager.getId();
        Integer toParentMid = toManager.getParentId();

        if (srcManager.getTypeEnum() == ManagerType.M1) {
            if (toManager.getTypeEnum() == ManagerType.M1) {
                transferAllOperateFromM1ToM1(solrTeachers, srcMid, toMid);
            } else {
                transferAllOperateFromM1ToM0(solrTeachers, srcMid, toMid, toParentMid);
            }
        } else {
            if (toManager.getTypeEnum() == ManagerType.M1) {
                transferAllOperateFromM0ToM1(solrTeachers, srcMid, toMid);
            } else {
                transferAllOperateFromM0ToM0(solrTeachers, srcMid, toMid, toParentMid);
            }
        }

        LOG.debug("===TeacherSolrService : transferAllOperate===");
        updateTeacher(solrTeachers);
    }

    /**
     * Each m1 slot holding the source M1 moves down to the target M0, and the m1 slot takes the
     * target's parent; e.g. source 7 in m1_id_3, target 12 with parent 5 gives m1_id_3 = 5 and
     * m0_id_3 = 12.
     */
    private void transferAllOperateFromM1ToM0(List<SolrTeacher> teachers, Integer srcMid, Integer toMid,
            Integer toParentMid) {
        for (SolrTeacher teacher : teachers) {
            if (srcMid.equals(teacher.getM1Id1())) {
                teacher.setM0Id1(toMid);
                teacher.setM1Id1(toParentMid);
            }
            if (srcMid.equals(teacher.getM1Id2())) {
                teacher.setM0Id2(toMid);
                teacher.setM1Id2(toParentMid);
            }
            if (srcMid.equals(teacher.getM1Id3())) {
                teacher.setM0Id3(toMid);
                teacher.setM1Id3(toParentMid);
            }
            if (srcMid.equals(teacher.getM1Id4())) {
                teacher.setM0Id4(toMid);
                teacher.setM1Id4(toParentMid);
            }
            if (srcMid.equals(teacher.getM1Id5())) {
                teacher.setM0Id5(toMid);
                teacher.setM1Id5(toParentMid);
            }
        }
    }

    /**
     * Each m1 slot holding the source moves to the target M1, and the m0 slot is reset to 0.
     */
    private void transferAllOperateFromM1ToM1(List<SolrTeacher> teachers, Integer srcMid, Integer toMid) {
        for (SolrTeacher teacher : teachers) {
            if (srcMid.equals(teacher.getM1Id1())) {
                teacher.setM1Id1(toMid);
                teacher.setM0Id1(0);
            }
            if (srcMid.equals(teacher.getM1Id2())) {
                teacher.setM1Id2(toMid);
                teacher.setM0Id2(0);
            }
            if (srcMid.equals(teacher.getM1Id3())) {
                teacher.setM1Id3(toMid);
                teacher.setM0Id3(0);
            }
            if (srcMid.equals(teacher.getM1Id4())) {
                teacher.setM1Id4(toMid);
                teacher.setM0Id4(0);
            }
            if (srcMid.equals(teacher.getM1Id5())) {
                teacher.setM1Id5(toMid);
                teacher.setM0Id5(0);
            }
        }
    }

    /**
     * Matches on the m0 slots: the slot gets the target M0 and its m1 slot the target's parent.
     */
    private void transferAllOperateFromM0ToM0(List<SolrTeacher> teachers, Integer srcMid, Integer toMid,
            Integer toParentMid) {
        for (SolrTeacher teacher : teachers) {
            if (srcMid.equals(teacher.getM0Id1())) {
                teacher.setM1Id1(toParentMid);
                teacher.setM0Id1(toMid);
            }
            if (srcMid.equals(teacher.getM0Id2())) {
                teacher.setM1Id2(toParentMid);
                teacher.setM0Id2(toMid);
            }
            if (srcMid.equals(teacher.getM0Id3())) {
                teacher.setM1Id3(toParentMid);
                teacher.setM0Id3(toMid);
            }
            if (srcMid.equals(teacher.getM0Id4())) {
                teacher.setM1Id4(toParentMid);
                teacher.setM0Id4(toMid);
            }
            if (srcMid.equals(teacher.getM0Id5())) {
                teacher.setM1Id5(toParentMid);
                teacher.setM0Id5(toMid);
            }
        }
    }

    /**
     * Each m0 slot holding the source is lifted to the target M1, and the m0 slot is reset to 0.
     */
    private void transferAllOperateFromM0ToM1(List<SolrTeacher> teachers, Integer srcMid, Integer toMid) {
        for (SolrTeacher teacher : teachers) {
            if (srcMid.equals(teacher.getM0Id1())) {
                teacher.setM1Id1(toMid);
                teacher.setM0Id1(0);
            }
            if (srcMid.equals(teacher.getM0Id2())) {
                teacher.setM1Id2(toMid);
                teacher.setM0Id2(0);
            }
            if (srcMid.equals(teacher.getM0Id3())) {
                teacher.setM1Id3(toMid);
                teacher.setM0Id3(0);
            }
            if (srcMid.equals(teacher.getM0Id4())) {
                teacher.setM1Id4(toMid);
                teacher.setM0Id4(0);
            }
            if (srcMid.equals(teacher.getM0Id5())) {
                teacher.setM1Id5(toMid);
                teacher.setM0Id5(0);
            }
        }
    }

    /**
     * Clears every duty slot held by srcMid at m1 level, then writes all loaded teachers back.
     */
    @Override
    public void returnTeacherByM1(Collection<Long> userIds, Integer srcMid) throws SolrServerException, IOException {
        List<SolrTeacher> solrTeachers = getTeachersById(userIds);
        if (CollectionUtils.isEmpty(solrTeachers)) {
            return;
        }

        for (SolrTeacher teacher : solrTeachers) {
            clearMidByM1(teacher, srcMid);
        }

        LOG.debug("===TeacherSolrService : clear teacher mid by M1===");
        updateTeacher(solrTeachers);

    }

    /**
     * Both halves of each matching slot go to 0; m1_id and m0_id themselves stay. srcMid.equals
     * means a null slot never matches.
     */
    private void clearMidByM1(SolrTeacher teacher, Integer mid) {
        if (mid.equals(teacher.getM1Id1())) {
            teacher.setM1Id1(0);
            teacher.setM0Id1(0);
        }
        if (mid.equals(teacher.getM1Id2())) {
            teacher.setM1Id2(0);
            teacher.setM0Id2(0);
        }
        if (mid.equals(teacher.getM1Id3())) {
            teacher.setM1Id3(0);
            teacher.setM0Id3(0);
        }
        if (mid.equals(teacher.getM1Id4())) {
            teacher.setM1Id4(0);
            teacher.setM0Id4(0);
        }
        if (mid.equals(teacher.getM1Id5())) {
            teacher.setM1Id5(0);
            teacher.setM0Id5(0);
        }
    }

    /**
     * Clears all duty slots of teachers whose m2_id equals srcMid, then writes all loaded teachers
     * back.
     */
    @Override
    public void returnTeacherByM2(Collection<Long> userIds, Integer srcMid) throws SolrServerException, IOException {
        List<SolrTeacher> solrTeachers = getTeachersById(userIds);
        if (CollectionUtils.isEmpty(solrTeachers)) {
            return;
        }

        for (SolrTeacher teacher : solrTeachers) {
            clearMidByM2(teacher, srcMid);
        }

        LOG.debug("===TeacherSolrService : clear teacher mid by M2===");
        updateTeacher(solrTeachers);

    }

    /**
     * Only when m2_id matches are all ten slot fields set to 0; m2_id, m1_id and m0_id are left as
     * they are.
     */
    private void clearMidByM2(SolrTeacher teacher, Integer mid) {
        if (mid.equals(teacher.getM2Id())) {
            teacher.setM1Id1(0);
            teacher.setM0Id1(0);

            teacher.setM1Id2(0);
            teacher.setM0Id2(0);

            teacher.setM1Id3(0);
            teacher.setM0Id3(0);

            teacher.setM1Id4(0);
            teacher.setM0Id4(0);

            teacher.setM1Id5(0);
            teacher.setM0Id5(0);
        }
    }

    /**
     * Places every loaded teacher under the given M2 as both m2_id and current mid, resetting
     * m1_id, m0_id and all ten slot fields to 0.
     */
    @Override
    public void transferTeacher(Collection<Long> userIds, Integer mid) throws SolrServerException, IOException {
        List<SolrTeacher> solrTeachers = getTeachersById(userIds);
        if (CollectionUtils.isEmpty(solrTeachers)) {
            return;
        }

        for (SolrTeacher teacher : solrTeachers) {
            teacher.setM2Id(mid);
            teacher.setMid(mid);

            teacher.setM1Id(0);
            teacher.setM0Id(0);

            teacher.setM1Id1(0);
            teacher.setM0Id1(0);

            teacher.setM1Id2(0);
            teacher.setM0Id2(0);

            teacher.setM1Id3(0);
            teacher.setM0Id3(0);

            teacher.setM1Id4(0);
            teacher.setM0Id4(0);

            teacher.setM1Id5(0);
            teacher.setM0Id5(0);
        }

        LOG.debug("===TeacherSolrService : transfer teacher to M2===");
        updateTeacher(solrTeachers);
    }

    /**
     * Stores teachers in chunks of 200, committing after each chunk, so earlier chunks are already
     * committed if a later one fails. Example: 450 teachers give [0,200), [200,400), [400,450). An
     * empty list runs one empty add and commit.
     */
    private void updateTeacher(List<SolrTeacher> solrTeachers) throws SolrServerException, IOException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Try to update teacher In V2 : " + solrTeachers);
        }
        int size = solrTeachers.size();
        int begin = 0;
        int end = 200 > size ? size : 200;
        do {
            getSolr().addBeans(COLLECTION_NAME, solrTeachers.subList(begin, end));
            getSolr().commit(COLLECTION_NAME);
            if (end == size) {
                break;
            }
            begin = end;
            end = end + 200 > size ? size : end + 200;
        } while (true);
    }

    /**
     * Counts base records in the manager's level scope. Only a true isEfficient or isAppActive
     * adds a filter (false and null both leave it out), and teacherFilter chooses individual or
     * org teachers, other codes adding nothing.
     */
    @Override
    public int getTeacherCount(Manager manager, Boolean isEfficient, Boolean isAppActive, Integer teacherFilter)
            throws SolrServerException, IOException {
        TeacherQueryConditions condition = new TeacherQueryConditions();
        SolrQuery params = generateQueryByManager(manager, condition);
        params.setQuery("*");
        params.addFilterQuery(SolrUtil.equal(STAT_TYPE, 0));

        if (isEfficient != null && isEfficient) {
            // The efficient status code compared here is BizConf.TRUE.
            params.addFilterQuery(SolrUtil.equal(EFFICIENT_STATUS, BizConf.TRUE));
        }
        if (isAppActive != null && isAppActive) {
            params.addFilterQuery(SolrUtil.include(BIND_DEVICE_TIME));
        }

        if (teacherFilter != null) {
            switch (TeacherFilter.fromCode(teacherFilter)) {
            case INDIVIDUAL:
                params.addFilterQuery(SolrUtil.exclude(ORG_ID));
                break;
            case ORGANIZATION:
                params.addFilterQuery(SolrUtil.include(ORG_ID));
                break;
            default:
                break;
            }
        }

        params.setRows(0);
        return countFromSolr(params);
    }

}
