/*
 * Serves organization lookups, counts, reports and edits against two Solr cores: "org_base", with
 * one document per organization and its manager assignment fields, and "org_stat", with
 * per-organization statistics keyed by org_id, stat_type and start_time. Read paths first scope a
 * SolrQuery to the caller's manager tier in generateQueryByManager, then add the caller's filters
 * in generateQueryWithoutStat, and finally count, page, or join statistics onto the result. Write
 * paths map org ids to Solr document ids and send partial updates of the manager fields through
 * partlyUpdateSolr, or whole beans through updateOrg. Date filters use the thread-local UTC Solr
 * date format.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.api.BusinessUtil;
import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.conf.OrgSolrConst;
import com.ixtavan.shizi.dao.conditions.OrgQueryConditions;
import com.ixtavan.shizi.dto.HoverObj;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.TeaOrgCountsDto;
import com.ixtavan.shizi.dto.opportunity.KfDispatchRequest;
import com.ixtavan.shizi.dto.org.OrgBaseDto;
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
import com.ixtavan.shizi.enums.manager.SystemType;
import com.ixtavan.shizi.enums.org.OrgSourceType;
import com.ixtavan.shizi.enums.org.OrgType;
import com.ixtavan.shizi.enums.org.OrgVipType;
import com.ixtavan.shizi.enums.org.TianxiaoVipLevel;
import com.ixtavan.shizi.enums.org.VerifyStatus;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.po.FollowRecord;
import com.ixtavan.shizi.po.common.UserManager;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerExt;
import com.ixtavan.shizi.po.org.SolrOrg;
import com.ixtavan.shizi.po.org.SolrOrgStat;
import com.ixtavan.shizi.service.OrgSolrService;
import com.ixtavan.shizi.util.AreaUtils;
import com.ixtavan.shizi.util.AreaUtils.AreaLevel;
import com.ixtavan.shizi.util.ArithUtil;
import com.ixtavan.shizi.util.DateUtils;
import com.ixtavan.shizi.util.SolrInputDocumentBuilder;
import com.ixtavan.shizi.util.SolrManagerUtil;
import com.ixtavan.shizi.util.SolrUtil;
import com.ixtavan.shizi.util.SolrUtil.QueryItem;
import com.ixtavan.shizi.util.SolrUtil.RangeType;
import com.ixtavan.shizi.util.TeacherServiceUtil;
import com.ixtavan.shizi.util.ThreadLocalHelper;
import com.ixtavan.shizi.util.TimeUtils;
import com.ixtavan.shizi.util.querytempletes.BatchQueryCallback;
import com.ixtavan.shizi.util.querytempletes.ListBatchQueryTemplate;
import com.ixtavan.shizi.util.querytempletes.MapBatchQueryTemplate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrQuery.ORDER;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.response.FieldStatsInfo;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Spring service bean that keeps no state of its own beyond the static logger. Every call goes
 * through getSolr(), the manager DAO and the follow record DAO from the superclass, so concurrent
 * calls share only those collaborators.
 */
@Service
public class OrgSolrServiceImpl extends AbstractSolrServiceImpl implements OrgSolrService {

    private static final Logger LOG = LoggerFactory.getLogger(OrgSolrServiceImpl.class);

    /**
     * The total count is always computed, with no follow type. Each other figure is computed only
     * when its flag in countTypes equals BizConf.TRUE, and is otherwise not set. Each flag maps to
     * a fixed follow type code passed to getNormalOrgCount: toExpand 0, toOperate 1, operating 2,
     * myExpanding 3, subExpanding 4, myOperating 5, subOperating 6. The deserted figure uses its
     * own query. careDesert applies to every figure except the deserted count, and each enabled
     * figure costs one Solr round trip.
     */
    @Override
    public TeaOrgCountsDto getCounts(Manager loginManager, GetCountRequest countTypes, boolean careDesert) throws SolrServerException, IOException {
        TeaOrgCountsDto result = new TeaOrgCountsDto();
        result.setAllO(getNormalOrgCount(loginManager, null, careDesert));
        if (countTypes.getToExpand() == BizConf.TRUE) {
            result.setToExpandO(getNormalOrgCount(loginManager, 0, careDesert));
        }
        if (countTypes.getToOperate() == BizConf.TRUE) {
            result.setToOperateO(getNormalOrgCount(loginManager, 1, careDesert));
        }
        if (countTypes.getOperating() == BizConf.TRUE) {
            result.setOperatingO(getNormalOrgCount(loginManager, 2, careDesert));
        }
        if (countTypes.getMyExpanding() == BizConf.TRUE) {
            result.setMyExpandingO(getNormalOrgCount(loginManager, 3, careDesert));
        }
        if (countTypes.getSubExpanding() == BizConf.TRUE) {
            result.setSubExpandingO(getNormalOrgCount(loginManager, 4, careDesert));
        }
        if (countTypes.getMyOperating() == BizConf.TRUE) {
            result.setMyOperatingO(getNormalOrgCount(loginManager, 5, careDesert));
        }
        if (countTypes.getSubOperating() == BizConf.TRUE) {
            result.setSubOperatingO(getNormalOrgCount(loginManager, 6, careDesert));
        }
        if (countTypes.getDeserted() == BizConf.TRUE) {
            result.setDesertedO(getDesertedOrgCount(loginManager));
        }
        return result;
    }

    /**
     * Runs the query on org_base and returns numFound narrowed to int. The caller decides rows:
     * with rows 0 only the count comes back. A count above Integer.MAX_VALUE would not fit the
     * cast.
     */
    private int countFromSolr(SolrQuery params) throws SolrServerException, IOException {
        QueryResponse response = getSolr().query("org_base", params);
        logSolrInfo(params, response);
        return (int) response.getResults().getNumFound();
    }

    /**
     * Scopes the query to the login manager with followType as the only condition, so the follow
     * filters come solely from the tier-specific generators; a null followType gives the manager's
     * full scope. With careDesert, documents whose deserted field is not 0 are left out. The q
     * string "*" is set here because generateQueryByManager adds only filter queries.
     */
    private int getNormalOrgCount(Manager loginManager, Integer followType, boolean careDesert) throws SolrServerException, IOException {
        OrgQueryConditions condition = new OrgQueryConditions();
        condition.setFollowType(followType);
        SolrQuery params = generateQueryByManager(loginManager, condition);
        params.setQuery("*");
        if (careDesert) {
            params.addFilterQuery(SolrUtil.equal("deserted", 0));
        }
        params.setRows(0);
        return countFromSolr(params);
    }

    /**
     * Uses the same manager scope as getNormalOrgCount with no follow type, but keeps only
     * deserted = 1, whatever careDesert says elsewhere.
     */
    private int getDesertedOrgCount(Manager loginManager) throws SolrServerException, IOException {
        SolrQuery params = generateQueryByManager(loginManager, new OrgQueryConditions());
        params.setQuery("*");
        params.addFilterQuery(SolrUtil.equal("deserted", 1));
        params.setRows(0);
        return countFromSolr(params);
    }

    /**
     * The caller's condition object is modified: its noOperationType is replaced with a list
     * holding only toOperateType, so generateQueryByManager adds the matching m1_id_N = 0 or
     * m0_id_N = 0 filter, and generateQueryWithoutStat adds the rest of the condition. A null
     * condition is replaced by an empty one. toOperateType must not be null, because the switch
     * unboxes it. Codes 1 to 5 then require m1_id_1 to m1_id_5 to equal the login manager's id;
     * other codes add nothing more. Rows are not set, so the server's default row count is fetched
     * along with numFound.
     */
    @Override
    public int getToOperateCount(Manager loginManager, OrgQueryConditions condition, Integer toOperateType) throws SolrServerException, IOException {
        if (condition == null) {
            condition = new OrgQueryConditions();
        }
        condition.setNoOperationType(Arrays.asList(new Integer[]{toOperateType}));
        SolrQuery params = generateQueryWithoutStat(loginManager, condition);
        Integer mid = loginManager.getId();
        switch (toOperateType) {
            case 1:
                params.addFilterQuery(SolrUtil.equal("m1_id_1", mid));
                break;
            case 2:
                params.addFilterQuery(SolrUtil.equal("m1_id_2", mid));
                break;
            case 3:
                params.addFilterQuery(SolrUtil.equal("m1_id_3", mid));
                break;
            case 4:
                params.addFilterQuery(SolrUtil.equal("m1_id_4", mid));
                break;
            case 5:
                params.addFilterQuery(SolrUtil.equal("m1_id_5", mid));
                break;
            default:
                break;
        }
        return countFromSolr(params);
    }

    /**
     * Builds a new query that holds only filter queries and no q string. It adds the login
     * manager's visibility scope by tier, then per-code "no operation" filters, then, if
     * condition.mid is set, the scope of that second manager. Because Solr intersects filter
     * queries, the mid scope can only narrow the login manager's own scope, never widen it.
     * Callers must set q themselves.
     */
    private SolrQuery generateQueryByManager(Manager loginManager, OrgQueryConditions condition) {
        SolrQuery params = new SolrQuery();
        // Tiers M3 and M4 share one generator. Any other tier falls to generateQueryByM5, which
        // adds no filter, so such managers get no scope restriction from this step.
        switch (loginManager.getTypeEnum()) {
            case M0:
                generateQueryByM0(params, loginManager, condition);
                break;
            case M1:
                generateQueryByM1(params, loginManager, condition);
                break;
            case M2:
                generateQueryByM2(params, loginManager, condition);
                break;
            case M3:
            case M4:
                generateQueryByM3M4(params, loginManager, condition);
                break;
            default:
                generateQueryByM5(params);
                break;
        }
        // For managers whose type code is at or above M2's, codes 1 to 5 require the m1_id_N field
        // to be 0; lower codes test the m0_id_N fields instead. Unknown codes are ignored, and
        // several codes add several filters that must all hold. Example: noOperationType [2, 5]
        // for a manager below M2's code adds m0_id_2 = 0 and m0_id_5 = 0.
        if (CollectionUtils.isNotEmpty(condition.getNoOperationType())) {
            if (loginManager.getType() >= ManagerType.M2.getCode()) {
                for (Integer noOpType : condition.getNoOperationType()) {
                    switch (noOpType) {
                        case 1:
                            params.addFilterQuery(SolrUtil.equal("m1_id_1", 0));
                            break;
                        case 2:
                            params.addFilterQuery(SolrUtil.equal("m1_id_2", 0));
                            break;
                        case 3:
                            params.addFilterQuery(SolrUtil.equal("m1_id_3", 0));
                            break;
                        case 4:
                            params.addFilterQuery(SolrUtil.equal("m1_id_4", 0));
                            break;
                        case 5:
                            params.addFilterQuery(SolrUtil.equal("m1_id_5", 0));
                            break;
                        default:
                            break;
                    }
                }
            } else {
                for (Integer noOpType : condition.getNoOperationType()) {
                    switch (noOpType) {
                        case 1:
                            params.addFilterQuery(SolrUtil.equal("m0_id_1", 0));
                            break;
                        case 2:
                            params.addFilterQuery(SolrUtil.equal("m0_id_2", 0));
                            break;
                        case 3:
                            params.addFilterQuery(SolrUtil.equal("m0_id_3", 0));
                            break;
                        case 4:
                            params.addFilterQuery(SolrUtil.equal("m0_id_4", 0));
                            break;
                        case 5:
                            params.addFilterQuery(SolrUtil.equal("m0_id_5", 0));
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // The second manager is scoped with an empty condition, so only its tier and duty type
        // count; the login manager's follow type and duty filters are not repeated for it. An id
        // the DAO cannot resolve leaves the query unchanged, and a tier outside M0 to M4 adds
        // nothing here.
        if (condition.getMid() != null) {
            Manager calcManager = getManagerDao().getById(condition.getMid(), true);
            if (calcManager != null) {
                OrgQueryConditions nullCondition = new OrgQueryConditions();
                switch (calcManager.getTypeEnum()) {
                    case M0:
                        generateQueryByM0(params, calcManager, nullCondition);
                        break;
                    case M1:
                        generateQueryByM1(params, calcManager, nullCondition);
                        break;
                    case M2:
                        generateQueryByM2(params, calcManager, nullCondition);
                        break;
                    case M3:
                    case M4:
                        generateQueryByM3M4(params, calcManager, nullCondition);
                        break;
                    default:
                        break;
                }
            }
        }
        return params;
    }

    /**
     * Adds the M0-tier scope for calcManager. With no duty type it filters on m0_id and returns at
     * once, so condition.dutyType is ignored in that case. YUNYING filters on op_id. SHICHANG
     * climbs two levels, from calcManager's parent to that parent's parent, and keeps orgs under
     * that m2_id whose op_id is above 0. Any other duty type filters on m0_id and, for follow type
     * 2, also on op_id.
     */
    private void generateQueryByM0(SolrQuery params, Manager calcManager, OrgQueryConditions condition) {
        Integer mid = calcManager.getId();
        if (calcManager.getDutyTypeEnum() == null) {
            params.addFilterQuery(SolrUtil.equal("m0_id", mid));
            return;
        }
        switch (calcManager.getDutyTypeEnum()) {
            case YUNYING:
                params.addFilterQuery(SolrUtil.equal("op_id", mid));
                break;
            case SHICHANG:
                // The parent is loaded only to read its own parent id, which becomes the m2_id
                // filter; if the DAO returns no parent, getParentId throws.
                Manager m1Manager = getManagerDao().getById(calcManager.getParentId(), true);
                params.addFilterQuery(SolrUtil.equal("m2_id", m1Manager.getParentId()));
                params.addFilterQuery(SolrUtil.range("op_id", RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
                break;
            default:
                params.addFilterQuery(SolrUtil.equal("m0_id", mid));
                if (condition.getFollowType() != null && condition.getFollowType() == 2) {
                    params.addFilterQuery(SolrUtil.equal("op_id", mid));
                }
                break;
        }
        // The duty type code picks which of the five m0_id_N fields must hold this manager's id:
        // CATEGORY 1, AREA 2, PAGE 3, VIDEO 4, COLLEGE 5. For example, AREA requires m0_id_2 =
        // mid. If OperateDutyType.getByCode returned null, the switch would throw.
        if (condition.getDutyType() != null) {
            switch (OperateDutyType.getByCode(condition.getDutyType())) {
                case CATEGORY:
                    params.addFilterQuery(SolrUtil.equal("m0_id_1", mid));
                    break;
                case AREA:
                    params.addFilterQuery(SolrUtil.equal("m0_id_2", mid));
                    break;
                case PAGE:
                    params.addFilterQuery(SolrUtil.equal("m0_id_3", mid));
                    break;
                case VIDEO:
                    params.addFilterQuery(SolrUtil.equal("m0_id_4", mid));
                    break;
                case COLLEGE:
                    params.addFilterQuery(SolrUtil.equal("m0_id_5", mid));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds the M1-tier scope for calcManager. With no duty type it filters on m1_id, adds m0_id =
     * 0 for follow type 0, and returns without applying condition.dutyType. YUNYING filters on
     * op_id and may add one combined filter over the five slots. SHICHANG keeps orgs whose m2_id
     * is calcManager's parent and whose op_id is above 0. Any other duty type filters on m1_id and
     * narrows further by follow types 2, 3 and 4.
     */
    private void generateQueryByM1(SolrQuery params, Manager calcManager, OrgQueryConditions condition) {
        Integer mid = calcManager.getId();
        if (calcManager.getDutyTypeEnum() == null) {
            params.addFilterQuery(SolrUtil.equal("m1_id", mid));
            if (condition.getFollowType() != null && condition.getFollowType() == 0) {
                params.addFilterQuery(SolrUtil.equal("m0_id", 0));
            }
            return;
        }
        switch (calcManager.getDutyTypeEnum()) {
            case YUNYING:
                params.addFilterQuery(SolrUtil.equal("op_id", mid));
                if (condition.getFollowType() != null) {
                    // Follow type 5 builds one group per slot N from 1 to 5, each pairing m1_id_N
                    // = mid with m0_id_N = 0, and passes all five groups to SolrUtil.or as a
                    // single filter query. Example for mid 7: the third group holds m1_id_3 = 7
                    // and m0_id_3 = 0.
                    switch (condition.getFollowType()) {
                        case 5:
                            List<QueryItem> queryItems = new ArrayList<QueryItem>(2);
                            List<List<QueryItem>> queryItemGroup = new ArrayList<List<QueryItem>>(5);
                            queryItems.add(new QueryItem("m1_id_1", mid));
                            queryItems.add(new QueryItem("m0_id_1", 0));
                            queryItemGroup.add(queryItems);

                            queryItems = new ArrayList<QueryItem>(2);
                            queryItems.add(new QueryItem("m1_id_2", mid));
                            queryItems.add(new QueryItem("m0_id_2", 0));
                            queryItemGroup.add(queryItems);

                            queryItems = new ArrayList<QueryItem>(2);
                            queryItems.add(new QueryItem("m1_id_3", mid));
                            queryItems.add(new QueryItem("m0_id_3", 0));
                            queryItemGroup.add(queryItems);

                            queryItems = new ArrayList<QueryItem>(2);
                            queryItems.add(new QueryItem("m1_id_4", mid));
                            queryItems.add(new QueryItem("m0_id_4", 0));
                            queryItemGroup.add(queryItems);

                            queryItems = new ArrayList<QueryItem>(2);
                            queryItems.add(new QueryItem("m1_id_5", mid));
                            queryItems.add(new QueryItem("m0_id_5", 0));
                            queryItemGroup.add(queryItems);

                            params.addFilterQuery(SolrUtil.or(queryItemGroup));
                            break;
                        // Follow type 6 builds the same five slot groups as follow type 5. The
                        // only difference is that each m0_id_N item is created with the extra
                        // false argument to QueryItem.
                        case 6:
                            queryItems = new ArrayList<QueryItem>(2);
                            queryItemGroup = new ArrayList<List<QueryItem>>(5);
                            queryItems.add(new QueryItem("m1_id_1", mid));
                            queryItems.add(new QueryItem("m0_id_1", 0, false));
                            queryItemGroup.add(queryItems);

                            queryItems = new ArrayList<QueryItem>(2);
                            queryItems.add(new QueryItem("m1_id_2", mid));
                            queryItems.add(new QueryItem("m0_id_2", 0, false));
                            queryItemGroup.add(queryItems);

                            queryItems = new ArrayList<QueryItem>(2);
                            queryItems.add(new QueryItem("m1_id_3", mid));
                            queryItems.add(new QueryItem("m0_id_3", 0, false));
                            queryItemGroup.add(queryItems);

                            queryItems = new ArrayList<QueryItem>(2);
                            queryItems.add(new QueryItem("m1_id_4", mid));
                            queryItems.add(new QueryItem("m0_id_4", 0, false));
                            queryItemGroup.add(queryItems);

                            queryItems = new ArrayList<QueryItem>(2);
                            queryItems.add(new QueryItem("m1_id_5", mid));
                            queryItems.add(new QueryItem("m0_id_5", 0, false));
                            queryItemGroup.add(queryItems);

                            params.addFilterQuery(SolrUtil.or(queryItemGroup));
                            break;
                        default:
                            break;
                    }
                }
                break;
            case SHICHANG:
                params.addFilterQuery(SolrUtil.equal("m2_id", calcManager.getParentId()));
                params.addFilterQuery(SolrUtil.range("op_id", RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
                break;
            // For duty types other than YUNYING and SHICHANG, follow type 2 keeps orgs with op_id
            // above 0, 3 keeps m0_id = 0, and 4 keeps m0_id not 0. Other codes add nothing beyond
            // m1_id = mid.
            default:
                params.addFilterQuery(SolrUtil.equal("m1_id", mid));
                if (condition.getFollowType() != null) {
                    switch (condition.getFollowType()) {
                        case 2:
                            params.addFilterQuery(SolrUtil.range("op_id", RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
                            break;
                        case 3:
                            params.addFilterQuery(SolrUtil.equal("m0_id", 0));
                            break;
                        case 4:
                            params.addFilterQuery(SolrUtil.notEqual("m0_id", 0));
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
        // As in the M0 generator, the duty code selects the slot (CATEGORY 1 through COLLEGE 5),
        // here on the m1_id_N fields. The YUNYING and SHICHANG paths reach this step; only the
        // no-duty-type path returns before it.
        if (condition.getDutyType() != null) {
            switch (OperateDutyType.getByCode(condition.getDutyType())) {
                case CATEGORY:
                    params.addFilterQuery(SolrUtil.equal("m1_id_1", mid));
                    break;
                case AREA:
                    params.addFilterQuery(SolrUtil.equal("m1_id_2", mid));
                    break;
                case PAGE:
                    params.addFilterQuery(SolrUtil.equal("m1_id_3", mid));
                    break;
                case VIDEO:
                    params.addFilterQuery(SolrUtil.equal("m1_id_4", mid));
                    break;
                case COLLEGE:
                    params.addFilterQuery(SolrUtil.equal("m1_id_5", mid));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Scopes to orgs whose m2_id is this manager, and also to m2_id 0 when
     * TeacherServiceUtil.querySelfRegistTeacher returns true for the manager. Follow type 0 keeps
     * m1_id = 0. Type 1 keeps m1_id not 0 and op_id not above 0. Type 2 keeps op_id above 0. Any
     * other code adds nothing. condition.dutyType is not consulted at this tier.
     */
    private void generateQueryByM2(SolrQuery params, Manager calcManager, OrgQueryConditions condition) {
        Integer mid = calcManager.getId();
        boolean querySelfRegistTeacher = TeacherServiceUtil.querySelfRegistTeacher(calcManager);
        if (querySelfRegistTeacher) {
            params.addFilterQuery(SolrUtil.or("m2_id", Arrays.asList(new Integer[]{mid, 0})));
        } else {
            params.addFilterQuery(SolrUtil.equal("m2_id", mid));
        }
        if (condition.getFollowType() != null) {
            switch (condition.getFollowType()) {
                case 0:
                    params.addFilterQuery(SolrUtil.equal("m1_id", 0));
                    break;
                case 1:
                    params.addFilterQuery(SolrUtil.notEqual("m1_id", 0));
                    params.addFilterQuery(SolrUtil.notRange("op_id", RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
                    break;
                case 2:
                    params.addFilterQuery(SolrUtil.range("op_id", RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Scopes to orgs whose m2_id is any of the M2 managers the DAO lists under calcManager. If
     * there are none, the list becomes [0] so the filter still has a term. When
     * querySelfRegistTeacher is true, -1 is appended, and in that case the DAO's own list is
     * modified in place. Follow types 0 to 2 filter exactly as in generateQueryByM2.
     */
    private void generateQueryByM3M4(SolrQuery params, Manager calcManager, OrgQueryConditions condition) {
        boolean querySelfRegistTeacher = TeacherServiceUtil.querySelfRegistTeacher(calcManager);
        List<Integer> m2Mids = getManagerDao().getSubManagerIdsByMtype(calcManager, ManagerType.M2);
        if (CollectionUtils.isEmpty(m2Mids)) {
            m2Mids = new ArrayList<Integer>(1);
            m2Mids.add(0);
        }
        if (querySelfRegistTeacher) {
            m2Mids.add(-1);
        }
        params.addFilterQuery(SolrUtil.or("m2_id", m2Mids));
        if (condition.getFollowType() != null) {
            switch (condition.getFollowType()) {
                case 0:
                    params.addFilterQuery(SolrUtil.equal("m1_id", 0));
                    break;
                case 1:
                    params.addFilterQuery(SolrUtil.notEqual("m1_id", 0));
                    params.addFilterQuery(SolrUtil.notRange("op_id", RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
                    break;
                case 2:
                    params.addFilterQuery(SolrUtil.range("op_id", RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds no filter, so managers handled by the default branch of generateQueryByManager query
     * without a tier restriction.
     */
    private void generateQueryByM5(SolrQuery params) {

    }

    /**
     * Extends the manager scope with each optional filter on condition, and each null or empty
     * field adds nothing. Every filter targets org_base fields, and callers that need statistics
     * join org_stat on top. It also sets q to "*", so all narrowing happens through filter
     * queries, which later get reused as a group through params.getParams("fq").
     */
    private SolrQuery generateQueryWithoutStat(Manager loginManager, OrgQueryConditions condition) {
        SolrQuery params = generateQueryByManager(loginManager, condition);
        if (condition.getAreaId() != null && condition.getAreaLevel() != null) {
            AreaLevel areaLevel = AreaLevel.valueOf(condition.getAreaLevel());
            int offset = 1;
            if (areaLevel != null) {
                offset = areaLevel.getDivNum();
            }
            // The bottom is areaId rounded down to a multiple of the level's divisor, and the top
            // is that bottom + divisor, exclusive. With divisor 10000 and areaId 110000 the range is
            // [110000, 120000). With no level enum the divisor is 1, which matches the exact area
            // id.
            params.addFilterQuery(SolrUtil.range("area_id", RangeType.INCLUDE_BOTTOM_EXCLUDE_TOP, condition.getAreaId() / offset * offset,
                    condition.getAreaId() / offset * offset + offset));
        }

        if (condition.getType() != null) {
            params.addFilterQuery(SolrUtil.or("type", condition.getType()));
        }
        // Each of the four date windows below follows one pattern. A missing start or end becomes
        // "*", leaving that side open, and the filter is added only when at least one bound is
        // set; both ends are inclusive. Example: with only registerEnd set, register_time runs
        // from * to that instant formatted in UTC. The flag and bounds are reset before each later
        // window so one window's bounds cannot leak into the next.
        boolean exists = false;
        String bottom = "*", top = "*";
        if (condition.getRegisterStart() != null) {
            bottom = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getRegisterStart());
            exists = true;
        }
        if (condition.getRegisterEnd() != null) {
            top = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getRegisterEnd());
            exists = true;
        }
        if (exists) {
            params.addFilterQuery(SolrUtil.range("register_time", RangeType.INCLUDE_BOTTOM_INCLUDE_TOP, bottom, top));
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
            params.addFilterQuery(SolrUtil.range("first_efficient_time", RangeType.INCLUDE_BOTTOM_INCLUDE_TOP, bottom, top));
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
            params.addFilterQuery(SolrUtil.range("found_date", RangeType.INCLUDE_BOTTOM_INCLUDE_TOP, bottom, top));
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
            params.addFilterQuery(SolrUtil.range("first_paid_at", RangeType.INCLUDE_BOTTOM_INCLUDE_TOP, bottom, top));
        }

        // Each of these three is one SolrUtil.or filter over the chosen values of a single field.
        // Filters on different fields must all hold, since Solr intersects filter queries.
        if (condition.getSchBranchRange() != null) {
            params.addFilterQuery(SolrUtil.or("sch_branch_number_range", condition.getSchBranchRange()));
        }
        if (condition.getStuNumberRange() != null) {
            params.addFilterQuery(SolrUtil.or("stu_number_range", condition.getStuNumberRange()));
        }
        if (condition.getCoursePriceReange() != null) {
            params.addFilterQuery(SolrUtil.or("course_price_range", condition.getCoursePriceReange()));
        }
        // Status 0 keeps every org whose audit_status is not PASS, and 1 keeps only PASS; any
        // other value adds no filter. This is independent of the signStatus filter below.
        if (condition.getStatus() != null) {
            switch (condition.getStatus()) {
                case 0:
                    params.addFilterQuery(SolrUtil.notEqual("audit_status", VerifyStatus.PASS.getStatus()));
                    break;
                case 1:
                    params.addFilterQuery(SolrUtil.equal("audit_status", VerifyStatus.PASS.getStatus()));
                    break;
                default:
                    break;
            }
        }
        // Builds one filter made of groups. UNSIGN becomes a group holding only sign_status false,
        // and every other value becomes a group of sign_status true with audit_status equal to
        // that value. Example: [UNSIGN, 2] gives the groups (sign_status false) and (sign_status
        // true, audit_status 2). The caller's list is changed by the remove call, so it must be
        // mutable. An empty list still passes an empty group list to SolrUtil.or.
        List<Integer> signStatus = condition.getSignStatus();
        if (signStatus != null) {
            List<List<SolrUtil.QueryItem>> queryItemGroup = new ArrayList<List<SolrUtil.QueryItem>>(signStatus.size());
            if (signStatus.contains(Auditstatus.UNSIGN.getValue())) {
                queryItemGroup.add(Arrays.asList(new QueryItem("sign_status", false)));
                signStatus.remove(Auditstatus.UNSIGN.getValue());
            }
            for (Integer i : signStatus) {
                List<QueryItem> queryItems = new ArrayList<QueryItem>(2);
                queryItems.add(new QueryItem("sign_status", true));
                queryItems.add(new QueryItem("audit_status", i));
                queryItemGroup.add(queryItems);
            }
            params.addFilterQuery(SolrUtil.or(queryItemGroup));
        }

        // A selection whose size equals OrgVipType.validSize() counts as every type and adds no
        // filter. For example, if there were 4 valid types, choosing all 4 skips the filter while
        // choosing 3 adds an OR over those 3. The check compares sizes only.
        List<Integer> vipTypes = condition.getVipTypes();
        if (CollectionUtils.isNotEmpty(vipTypes) && vipTypes.size() != OrgVipType.validSize()) {
            params.addFilterQuery(SolrUtil.or("vip_type", vipTypes));
        }

        // Same size rule, measured against TianxiaoVipLevel.validSize().
        List<Integer> tianxiaoVipLevels = condition.getTianxiaoVipLevels();
        if (CollectionUtils.isNotEmpty(tianxiaoVipLevels) && tianxiaoVipLevels.size() != TianxiaoVipLevel.validSize()) {
            params.addFilterQuery(SolrUtil.or("tianxiao_vip_level", tianxiaoVipLevels));
        }

        // The free-text key goes into a filter on the text field, not into q. escapeQueryChars
        // backslash-escapes Solr syntax characters, spaces included. The replaceAll turns each
        // escaped space back into a plain space, so "a b" stays two words while characters such as
        // : or * are matched literally.
        params.setQuery("*");
        if (StringUtils.isNotBlank(condition.getKey())) {
            params.addFilterQuery(SolrUtil.equal("text", ClientUtils.escapeQueryChars(condition.getKey()).replaceAll("\\\\ ", " ")));
        }
        // A value of 1 keeps only deserted orgs. Any other non-null value keeps every org whose
        // deserted field is not 1, and null applies no filter.
        if (condition.getDeserted() != null) {
            if (condition.getDeserted() == 1) {
                params.addFilterQuery(SolrUtil.equal("deserted", 1));
            } else {
                params.addFilterQuery(SolrUtil.notEqual("deserted", 1));
            }
        }
        return params;
    }

    /**
     * With a pageDto, returns one page of orgs with their statistics for condition's interval and
     * statisticalStart. With a null pageDto, exports all matching orgs. Paged calls first count
     * matches and validate pageDto, then either page org_base directly or, when sorting by a
     * statistics field, page org_stat joined back to the org_base filters. Paged calls also sum
     * statistics across every matching org, not just the page, and fill short stat-sorted pages
     * with orgs that have no statistics. Both modes attach each org's latest follow record.
     */
    @Override
    public OrgDetailsDto search(Manager loginManager, OrgQueryConditions condition, PageDto pageDto) throws SolrServerException, IOException {
        OrgDetailsDto result = new OrgDetailsDto();
        SolrQuery params = generateQueryWithoutStat(loginManager, condition);
        SolrQuery statParams = new SolrQuery("*");
        String interval = condition.getStatisticalInterval();
        // A null pageDto selects export: each request reads ROWS_LIMIT rows and no sort is added,
        // so export order is whatever Solr returns.
        boolean export = pageDto == null;
        boolean sortByStat = false;
        if (export) {
            params.setRows(ROWS_LIMIT);
        } else {
            // pageDto.validate() runs after setCount, so firstNum() and getPageSize() are read
            // only once the total is known.
            params.setRows(0);
            pageDto.setCount((int) getSolr().query("org_base", params).getResults().getNumFound());
            pageDto.validate();
            params.setStart(pageDto.firstNum());
            params.setRows(pageDto.getPageSize());
            // Only fields present in SORT_COLUMN_BY_FIELD are sortable, and any other sort request
            // gets Solr's default order. ORDER.valueOf needs the order text to match "asc" or
            // "desc" exactly, or it throws IllegalArgumentException.
            if (pageDto.getSort() != null && SORT_COLUMN_BY_FIELD.containsKey(pageDto.getSort().getField())) {
                if (STAT_FIELDS.contains(pageDto.getSort().getField())) {
                    // 按照统计字段进行排序
                    sortByStat = true;
                    // The org_stat query is restricted to the same interval and start time, and to
                    // orgs passing every org_base filter through a join on org_id. It is then
                    // sorted and paged itself, so the stat core decides which orgs appear on the
                    // page and in what order. params.getParams("fq") holds every filter added so
                    // far, and these are combined with SolrUtil.and.
                    statParams.addFilterQuery(SolrUtil.equal("stat_type", statTypeByInterval(interval)));
                    statParams.addFilterQuery(SolrUtil.equal("start_time", ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getStatisticalStart())));
                    statParams.addSort((String) SORT_COLUMN_BY_FIELD.get(pageDto.getSort().getField()), ORDER.valueOf(pageDto.getSort().getOrder()));
                    statParams.addFilterQuery(SolrUtil.join("org_id", "org_id", "org_base", SolrUtil.and(params.getParams("fq"))));
                    statParams.setStart(pageDto.firstNum());
                    statParams.setRows(pageDto.getPageSize());
                } else {
                    // 按照基础字段进行排序
                    params.addSort((String) SORT_COLUMN_BY_FIELD.get(pageDto.getSort().getField()), ORDER.valueOf(pageDto.getSort().getOrder()));
                }
            } else {
                // With no recognised sort field, no sort is added, and the page start is set as in
                // the other branches.
                params.setStart(pageDto.firstNum());
            }
        }
        List<SolrOrg> orgs = new ArrayList<SolrOrg>();
        List<SolrOrgStat> orgStats = new ArrayList<SolrOrgStat>();
        List<Long> tmpOrgIds = new ArrayList<Long>();
        // start tracks the export offset and begins at 0 whatever pageDto holds.
        int start = 0;
        QueryResponse response;
        // Each pass fetches one batch of org_base documents and then their statistics. The loop
        // repeats only while a batch comes back exactly ROWS_LIMIT long, and start moves in
        // ROWS_LIMIT steps from 0. If ROWS_LIMIT were 1000 and 2500 orgs matched, batches would
        // start at 0, 1000 and 2000, and the third batch of 500 would end the loop. A page shorter
        // than ROWS_LIMIT runs once.
        if (!sortByStat) {
            List<SolrOrg> tmpOrgs;
            do {
                QueryResponse response1 = getSolr().query("org_base", params);
                logSolrInfo(params, response1);
                tmpOrgs = getSolr().getBinder().getBeans(SolrOrg.class, response1.getResults());
                LOG.debug("===tmpOrg.size:{}", tmpOrgs.size());
                orgs.addAll(tmpOrgs);
                tmpOrgIds.clear();
                for (SolrOrg o : tmpOrgs) {
                    tmpOrgIds.add(o.getOrgId());
                }
                LOG.debug("OrgIds : {}", tmpOrgIds);
                LOG.debug("tmpOrgs: {}", tmpOrgs);
                if (CollectionUtils.isNotEmpty(tmpOrgIds)) {
                    // Besides listing the batch's org ids, the stat lookup repeats the org_base
                    // filters through the join. It asks for as many rows as there are ids, so it
                    // reads at most that many stat documents for the batch.
                    SolrQuery tmpSolrQuery = new SolrQuery("*");
                    tmpSolrQuery.setRows(tmpOrgIds.size());
                    tmpSolrQuery.addFilterQuery(SolrUtil.join("org_id", "org_id", "org_base", SolrUtil.and(params.getParams("fq"))));
                    tmpSolrQuery.addFilterQuery(SolrUtil.or("org_id", tmpOrgIds));
                    tmpSolrQuery.addFilterQuery(SolrUtil.equal("start_time", ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getStatisticalStart())));
                    tmpSolrQuery.addFilterQuery(SolrUtil.equal("stat_type", statTypeByInterval(interval)));
                    response1 = getSolr().query("org_stat", tmpSolrQuery);
                    logSolrInfo(tmpSolrQuery, response1);
                    List<SolrOrgStat> tmpOrgStats = getSolr().getBinder().getBeans(SolrOrgStat.class, response1.getResults());
                    orgStats.addAll(tmpOrgStats);
                }
                start += ROWS_LIMIT;
                params.setStart(start);
            } while (tmpOrgs.size() == ROWS_LIMIT);
        } else {
            // For stat sorting, the ordered stat page drives the result. Its org ids are looked up
            // in org_base through a q of ORed ids rather than a filter, and the orgs are then
            // re-listed in stat order through the linked map. Stats whose base document is not
            // found are logged and dropped.
            response = getSolr().query("org_stat", statParams);
            logSolrInfo(statParams, response);
            orgStats = getSolr().getBinder().getBeans(SolrOrgStat.class, response.getResults());
            tmpOrgIds.clear();
            for (SolrOrgStat stat : orgStats) {
                tmpOrgIds.add(stat.getOrgId());
            }
            if (CollectionUtils.isNotEmpty(tmpOrgIds)) {
                SolrQuery tmpSolrQuery = new SolrQuery();
                tmpSolrQuery.setRows(pageDto.getPageSize());
                tmpSolrQuery.setQuery(SolrUtil.or("org_id", tmpOrgIds));
                response = getSolr().query("org_base", tmpSolrQuery);
                List<SolrOrg> tmpOrgs = getSolr().getBinder().getBeans(SolrOrg.class, response.getResults());
                logSolrInfo(tmpSolrQuery, response);

                Map<Long, SolrOrg> solrTeacherById = Maps.newLinkedHashMapWithExpectedSize(tmpOrgs.size());
                for (SolrOrg o : tmpOrgs) {
                    solrTeacherById.put(o.getOrgId(), o);
                }
                for (SolrOrgStat stat : orgStats) {
                    if (solrTeacherById.containsKey(stat.getOrgId()) && solrTeacherById.get(stat.getOrgId()) != null) {
                        orgs.add(solrTeacherById.get(stat.getOrgId()));
                    } else {
                        LOG.warn("org statistics information is got, but org base information is missing, org id {}", stat.getOrgId());
                    }
                }
            } else {
                LOG.debug("org statistics data not found.");
            }
        }

        // dtosById is a LinkedHashMap, so the final list keeps the order built above: Solr order
        // for base paging and stat order for stat sorting. The mids set starts with a capacity of
        // ten per org, and each org can contribute up to thirteen related manager ids.
        Map<Long, OrgInfoDto> dtosById = new LinkedHashMap<Long, OrgInfoDto>();
        Set<Integer> mids = new HashSet<Integer>(orgs.size() * 10);
        Set<Integer> m2ids = new HashSet<Integer>(orgs.size());
        SimpleDateFormat sf = ThreadLocalHelper.getViewNoTimeDateFormat();
        // Export collects every related manager id from the array getDtoFromSolrOrg fills, where
        // index 0 is the org's m2_id. Null and 0 entries are dropped so that no manager lookup is
        // made for empty slots.
        if (export) {
            for (SolrOrg org : orgs) {
                OrgInfoDto dto = getDtoFromSolrOrg(org, sf);
                Integer[] rMis = dto.getRelateManagers().getMids();
                mids.addAll(Arrays.asList(rMis));
                m2ids.add(rMis[0]);
                dtosById.put(dto.getOrgId(), dto);
            }
            // On a Set<Integer>, remove(0) removes the Integer 0, not an element by index.
            mids.remove(null);
            mids.remove(0);
            m2ids.remove(null);
            m2ids.remove(0);
        } else {
            for (SolrOrg org : orgs) {
                OrgInfoDto dto = getDtoFromSolrOrg(org, sf);
                dtosById.put(dto.getOrgId(), dto);
            }
        }
        // Statistics are copied only onto orgs already in the map; a stat whose org is absent is
        // ignored.
        for (SolrOrgStat stat : orgStats) {
            if (dtosById.containsKey(stat.getOrgId()) && dtosById.get(stat.getOrgId()) != null) {
                addSolrOrgStatToOrgDto(stat, dtosById.get(stat.getOrgId()));
            }
        }
        if (export) {
            // When the login manager's type code is above M2's, the parents of the M2 managers are
            // loaded as well, so their names are available to setManagerNames. Both lookups are
            // batched by id.
            if (loginManager.getType() > ManagerType.M2.getCode()) {
                Map<Integer, Manager> m2ByMid = getManagerDao().getMapByIds(m2ids, true);
                for (Manager m : m2ByMid.values()) {
                    mids.add(m.getParentId());
                }
                Map<Integer, Manager> managerByMid = getManagerDao().getMapByIds(mids, true);
                for (OrgInfoDto orgInfo : dtosById.values()) {
                    orgInfo.setManagerNames(managerByMid);
                }
            } else {
                Map<Integer, Manager> managerByMid = getManagerDao().getMapByIds(mids, true);
                for (OrgInfoDto orgInfo : dtosById.values()) {
                    orgInfo.setManagerNames(managerByMid);
                }
            }
        } else {
            // Computes totals for the whole result, not just the page. When not sorting by
            // statistics, the stat filters are added here. When sorting, statParams already
            // carries them and its sort, and only start and rows change. Rows 0 returns only the
            // field statistics for OrgSolrConst.STAT_COLUMNS.
            statParams.setStart(0);
            if (!sortByStat) {
                statParams.addFilterQuery(SolrUtil.equal("stat_type", statTypeByInterval(interval)));
                statParams.addFilterQuery(SolrUtil.equal("start_time", ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getStatisticalStart())));
                statParams.addFilterQuery(SolrUtil.join("org_id", "org_id", "org_base", SolrUtil.and(params.getParams("fq"))));
            }

            statParams.addGetFieldStatistics(OrgSolrConst.STAT_COLUMNS);
            statParams.setRows(0);
            response = getSolr().query("org_stat", statParams);
            LOG.debug("=====query for statistics sum=====");
            logSolrInfo(statParams, response);
            Map<String, FieldStatsInfo> statsByField = response.getFieldStatsInfo();
            // Each sum comes back as a Double, and counts are truncated to int. Money totals
            // subtract a cancelled sum from a paid sum; for example, paid 1200.5 and cancelled
            // 200.5 give 1000.0. The plain and Gsx money totals both subtract the
            // cancel_order_money sum, and the Tx totals subtract nothing. Every field read here
            // must be among the requested columns, or get returns null and the call throws.
            result.setTotalNonSpecialOrderCount(((Double) statsByField.get("non_special_order_count").getSum()).intValue());
            result.setTotalOrderCount(((Double) statsByField.get("order_count").getSum()).intValue());
            result.setTotalOrderCountGsx(((Double) statsByField.get("order_count_gsx").getSum()).intValue());
            result.setTotalOrderCountTx(((Double) statsByField.get("order_count_tx").getSum()).intValue());
            result.setTotalOrderMoney(ArithUtil.sub((Double) statsByField.get("paid_order_money").getSum(),
                    (Double) statsByField.get("cancel_order_money").getSum()));
            result.setTotalOrderMoneyGsx(ArithUtil.sub((Double) statsByField.get("paid_order_money_gsx").getSum(),
                    (Double) statsByField.get("cancel_order_money").getSum()));
            result.setTotalOrderMoneyTx((Double) statsByField.get("paid_order_money_tx").getSum());
            result.setTotalPaidClassMoney((Double) statsByField.get("paid_class_money").getSum());
            result.setTotalPv(((Double) statsByField.get("pv").getSum()).intValue());
            result.setTotalUv(((Double) statsByField.get("uv").getSum()).intValue());
            result.setTotalActualPaidOrderMoney(ArithUtil.sub((Double) statsByField.get("actual_paid_order_money").getSum(),
                    (Double) statsByField.get("actual_cancel_order_money").getSum()));
            result.setTotalActualPaidOrderMoneyGsx(ArithUtil.sub((Double) statsByField.get("actual_paid_order_money_gsx").getSum(),
                    (Double) statsByField.get("actual_cancel_order_money").getSum()));
            result.setTotalActualPaidOrderMoneyTx((Double) statsByField.get("actual_paid_order_money_tx").getSum());

            if (sortByStat) {
                // 如果按照统计字段进行排序，需要比较统计数据的总数和页面现实的机构总数，因为有可能出现部分没有统计数据的机构
                int size = pageDto.getPageSize() - dtosById.size();
                // Shortfall example: a page size of 20 with 14 orgs that have statistics gives
                // size 6. The query is rebuilt without stats, sorted by register_time newest
                // first, starting at pageSize × (pageNum − 1) and asking for twice the page size.
                // Orgs already on the page are skipped and the rest are appended until 6 have been
                // added or a response comes back empty.
                if (size > 0) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("pageDto:{},response.getResults().size:{}", pageDto, response.getResults().size());
                    }
                    LOG.debug("====need to add no statistics data : [{}]=====", size);
                    params = generateQueryWithoutStat(loginManager, condition);
                    params.addSort("register_time", ORDER.desc);
                    params.setStart(pageDto.getPageSize() * (pageDto.getPageNum() - 1));
                    params.setRows(pageDto.getPageSize() * 2);
                    int num = 1;
                    while (size > 0) {
                        response = getSolr().query("org_base", params);
                        logSolrInfo(params, response);
                        List<SolrOrg> solrOrgs = getSolr().getBinder().getBeans(SolrOrg.class, response.getResults());
                        List<SolrOrg> usefulOrgs = new ArrayList<SolrOrg>(pageDto.getPageSize());
                        for (SolrOrg solrOrg : solrOrgs) {
                            if (!dtosById.containsKey(solrOrg.getOrgId())) {
                                usefulOrgs.add(solrOrg);
                                size--;
                            }
                            if (size == 0) {
                                break;
                            }
                        }
                        for (SolrOrg solrOrg : usefulOrgs) {
                            OrgInfoDto infoDto = getDtoFromSolrOrg(solrOrg, sf);
                            dtosById.put(infoDto.getOrgId(), infoDto);
                        }
                        if (size == 0 || response.getResults().isEmpty()) {
                            break;
                        }
                        // The next start adds num × pageSize to the previous start, and num grows
                        // each pass. For page size 20 and page 1 the starts go 0, 20, 60, 120, so
                        // later passes skip ahead by growing steps.
                        params.setStart(num++ * pageDto.getPageSize() + params.getStart());
                    }
                }
            }
        }
        // The latest follow record for every org in the map is fetched in one DAO call. Orgs
        // without a record keep lastRecord unset.
        Map<Long, FollowRecord> recordMap = getFollowRecordDao().getLatestRecord(FollowRecordBusiness.ORG_FOLLOWRECORD.getBusiness(), dtosById.keySet());
        // Export and FENGONGSI system-type logins get only the follow record. Other paged logins
        // also get the current manager's display name, type and mobile, loaded in one batch by
        // current manager id.
        if (export || SystemType.FENGONGSI == loginManager.getSystemTypeEnum()) {
            for (OrgInfoDto org : dtosById.values()) {
                if (recordMap.containsKey(org.getOrgId())) {
                    org.setLastRecord(recordMap.get(org.getOrgId()).getDetail());
                }
            }
        } else {
            mids = new HashSet<Integer>(dtosById.size());
            for (OrgInfoDto org : dtosById.values()) {
                mids.add(org.getCurrentManagerId());
                if (recordMap.containsKey(org.getOrgId())) {
                    org.setLastRecord(recordMap.get(org.getOrgId()).getDetail());
                }
            }
            Map<Integer, Manager> managerByIds = getManagerDao().getMapByIds(mids, true);
            for (OrgInfoDto orgInfo : dtosById.values()) {
                Manager manager = managerByIds.get(orgInfo.getCurrentManagerId());
                if (manager != null) {
                    orgInfo.setManagerHover(new HoverObj(manager.getDisplayName(), manager.getType()));
                    orgInfo.setManageMobile(manager.getMobile());
                }
            }
        }
        // The result list copies the map's values in insertion order.
        result.setList(new ArrayList<OrgInfoDto>(dtosById.values()));
        return result;
    }

    /**
     * Pages org_base only, without statistics. It counts first so pageDto can validate, then sorts
     * by the mapped field when SORT_COLUMN_BY_FIELD knows it, or by register_time newest first
     * otherwise. No match returns an immutable empty list.
     */
    @Override
    public List<SolrOrg> searchOrgs(Manager loginManager, OrgQueryConditions condition, PageDto pageDto) throws SolrServerException, IOException {
        SolrQuery params = generateQueryWithoutStat(loginManager, condition);
        params.setRows(0);
        pageDto.setCount((int) getSolr().query("org_base", params).getResults().getNumFound());
        pageDto.validate();
        if (pageDto.getSort() != null && SORT_COLUMN_BY_FIELD.containsKey(pageDto.getSort().getField())) {
            params.addSort((String) SORT_COLUMN_BY_FIELD.get(pageDto.getSort().getField()), ORDER.valueOf(pageDto.getSort().getOrder()));
        } else {
            params.addSort("register_time", ORDER.desc);
        }
        params.setStart(pageDto.firstNum());
        params.setRows(pageDto.getPageSize());
        QueryResponse response = getSolr().query("org_base", params);
        logSolrInfo(params, response);
        if (response.getResults().getNumFound() == 0) {
            return Collections.emptyList();
        }
        return getSolr().getBinder().getBeans(SolrOrg.class, response.getResults());
    }

    /**
     * A null id returns null, and an id that Solr does not hold also yields null from the map
     * lookup.
     */
    @Override
    public OrgBaseDto getOrgBaseByOrgId(Long orgId) {
        if (orgId == null) {
            return null;
        }
        return getOrgBaseMapByOrgIds(Arrays.asList(orgId)).get(orgId);
    }

    /**
     * Looks up base fields for any number of ids through MapBatchQueryTemplate with a batch size
     * of 500. Each batch is one org_base query whose rows equal the batch size and which returns
     * only the listed fields. A Solr failure in a batch is logged and that batch contributes an
     * empty map, so the result can lack some ids without any exception. Null or empty input
     * returns an immutable empty map.
     */
    @Override
    public Map<Long, OrgBaseDto> getOrgBaseMapByOrgIds(Collection<Long> orgIds) {
        if (orgIds == null || orgIds.isEmpty()) {
            return Collections.emptyMap();
        }
        MapBatchQueryTemplate<Long, Long, OrgBaseDto> queryTemplate = new MapBatchQueryTemplate<Long, Long, OrgBaseDto>();
        queryTemplate.setSize(500);
        return queryTemplate.batchQuery(orgIds, new BatchQueryCallback<Long, Map<Long, OrgBaseDto>>() {
            @Override
            public Map<Long, OrgBaseDto> doQuery(Collection<Long> querySet) {
                SolrQuery query = new SolrQuery("*");
                query.addFilterQuery(SolrUtil.or("org_id", querySet));
                query.setFields("org_id", "number", "short_name", "name", "type", "mobile", "email", "area_id", "mid");
                query.setRows(querySet.size());
                Map<Long, OrgBaseDto> result = new HashMap<Long, OrgBaseDto>(querySet.size());
                try {
                    QueryResponse response = getSolr().query("org_base", query);
                    List<SolrOrg> orgs = getSolr().getBinder().getBeans(SolrOrg.class, response.getResults());
                    logSolrInfo(query, response);
                    for (SolrOrg org : orgs) {
                        OrgBaseDto baseDto = new OrgBaseDto();
                        // Entries are keyed by the org_id read back from Solr, not by the
                        // requested id.
                        baseDto = getBaseDtoFromSolr(org);
                        result.put(baseDto.getOrgId(), baseDto);
                    }
                } catch (SolrServerException | IOException e) {
                    LOG.error("Error while get org base info from solr", e);
                }
                return result;
            }
        });
    }

    /**
     * Copies the base fields. type becomes its OrgType description, and areaId is widened to Long
     * with null kept as null.
     */
    private OrgBaseDto getBaseDtoFromSolr(SolrOrg org) {
        OrgBaseDto dto = new OrgBaseDto();
        dto.setOrgId(org.getOrgId());
        dto.setNumber(org.getNumber());
        dto.setShortName(org.getShortName());
        dto.setOrgName(org.getName());
        dto.setType(OrgType.getDescByCode(org.getType()));
        dto.setMobile(org.getMobile());
        dto.setAreaId(org.getAreaId() == null ? null : org.getAreaId().longValue());
        dto.setMid(org.getMid());
        return dto;
    }

    /**
     * Count-only query over the full filtered set, returned as a long with no narrowing to int.
     */
    @Override
    public long getOrgCountByCondition(Manager loginManager, OrgQueryConditions conditions) throws SolrServerException, IOException {
        SolrQuery query = generateQueryWithoutStat(loginManager, conditions);
        query.setRows(0);
        QueryResponse response = getSolr().query("org_base", query);
        logSolrInfo(query, response);
        return response.getResults().getNumFound();
    }

    /**
     * Checks existence from numFound alone, with no rows fetched.
     */
    @Override
    public boolean isOrgExists(Long orgId) throws SolrServerException, IOException {
        SolrQuery query = new SolrQuery("*");
        query.addFilterQuery(SolrUtil.equal("org_id", orgId));
        query.setRows(0);
        QueryResponse response = getSolr().query("org_base", query);
        logSolrInfo(query, response);
        return response.getResults().getNumFound() > 0;
    }

    /**
     * Searches with no manager scope. q is the escaped text, and a filter requires it to match
     * short_name or mobile, or also number when the raw input parses as a long. For example,
     * "13800" adds number, while "abc" fails the parse, is only logged, and leaves number out. The
     * anonymous HashMap subclass fills itself in its initializer. Hits become DTOs with manager
     * details, and rows are Solr's default.
     */
    @Override
    public List<OrgInfoDto> searchAllOrg(String query) throws SolrServerException, IOException {
        final String escapedQuery = ClientUtils.escapeQueryChars(query).replaceAll("\\\\ ", " ");
        SolrQuery params = new SolrQuery(escapedQuery);
        params.addFilterQuery(SolrUtil.or(new HashMap<String, Object>() {
            private static final long serialVersionUID = -1055649280800792735L;
            {
                put("short_name", escapedQuery);
                put("mobile", escapedQuery);
                try {
                    Long.parseLong(query);
                    put("number", escapedQuery);
                } catch (Exception e) {
                    LOG.info("Search by short name, ignore number {}", query);
                }
            }
        }));
        QueryResponse response = getSolr().query("org_base", params);
        logSolrInfo(params, response);
        if (response.getResults().getNumFound() > 0) {
            return getDtoFromSolrOrg(getSolr().getBinder().getBeans(SolrOrg.class, response.getResults()));
        }
        return Collections.emptyList();
    }

    /**
     * Converts the orgs in input order, then loads the current managers and their extension
     * records by org mid in two batched DAO calls, skipping null mids. Hover, mobile and region
     * are filled only for orgs whose manager is found.
     */
    private List<OrgInfoDto> getDtoFromSolrOrg(Collection<SolrOrg> orgs) {
        List<OrgInfoDto> result = new ArrayList<OrgInfoDto>(orgs.size());
        Set<Integer> mids = new HashSet<Integer>(orgs.size());
        SimpleDateFormat sf = ThreadLocalHelper.getViewNoTimeDateFormat();
        for (SolrOrg org : orgs) {
            result.add(getDtoFromSolrOrg(org, sf));
            mids.add(org.getMid());
        }
        mids.remove(null);
        Map<Integer, Manager> managerByIds = getManagerDao().getMapByIds(mids, true);
        Map<Integer, ManagerExt> managerExtByIds = getManagerDao().getManagerExtMapByMids(mids);
        for (OrgInfoDto orgDto : result) {
            Manager manager = managerByIds.get(orgDto.getCurrentManagerId());
            if (manager != null) {
                orgDto.setManagerHover(new HoverObj(manager.getDisplayName(), manager.getType()));
                orgDto.setManageMobile(manager.getMobile());
                orgDto.setManagerRegion(BusinessUtil.getManagerRegion(managerExtByIds.get(manager.getId()), manager));
            }
        }
        return result;
    }

    /**
     * Copies one stat document's per-org figures onto the DTO, overwriting earlier values. These
     * are taken as SolrOrgStat holds them; no paid-minus-cancelled subtraction happens here.
     */
    private void addSolrOrgStatToOrgDto(SolrOrgStat org, OrgInfoDto dto) {
        dto.setOrderCount(org.getOrderCount());
        dto.setNonZeroOrderCount(org.getNonZeroOrderCount());
        dto.setOrderCountGsx(org.getOrderCountGenSX());
        dto.setOrderCountTx(org.getOrderCountTianXiao());

        dto.setPaidClassMoney(org.getPaidOrderMoney());
        dto.setOrderMoney(org.getOrderMoney());
        dto.setOrderMoneyGsx(org.getOrderMoneyGsx());
        dto.setOrderMoneyTx(org.getOrderMoneyTx());
        dto.setPaidClassMoney(org.getPaidClassMoney());
        dto.setNonSpecialOrderCount(org.getNonSpecialOrderCount());
        dto.setPv(org.getPv());
        dto.setUv(org.getUv());
        dto.setActualPaidOrderMoney(org.getActualOrderMoney());
        dto.setActualPaidOrderMoneyGsx(org.getActualOrderMoneyGsx());
        dto.setActualPaidOrderMoneyTx(org.getActualOrderMoneyTx());
    }

    /**
     * Maps one org_base document to a DTO without any DAO calls. number fills both id and number.
     * status is the audit status only for signed orgs and VerifyStatus.UNSIGN otherwise. The
     * current manager id and the role id both take the org's mid, and sf formats the VIP valid
     * dates.
     */
    private OrgInfoDto getDtoFromSolrOrg(SolrOrg org, SimpleDateFormat sf) {
        OrgInfoDto dto = new OrgInfoDto();
        dto.setOrgId(org.getOrgId());
        dto.setId(org.getNumber());
        dto.setNumber(org.getNumber());
        dto.setName(org.getName());
        dto.setShortName(org.getShortName());

        dto.setContact(org.getContact());
        dto.setMobile(org.getMobile());
        dto.setEmail(org.getEmail());
        // contacts is built from the three values just set, so those setters must run first.
        dto.setContacts(new OrgContactor(dto.getContact(), dto.getMobile(), dto.getEmail()));

        dto.setFirstEfficientTime(org.getFirstEfficientTime());
        dto.setRegisterTime(org.getRegisterTime());
        dto.setFirstPaidAt(org.getFirstPaidAt());

        dto.setAreaId(org.getAreaId() == null ? null : org.getAreaId().longValue());
        dto.setArea(AreaUtils.getAreaDtoByCode(dto.getAreaId()));
        dto.setRegion(AreaUtils.getAreaStrByCode(dto.getAreaId()));

        dto.setSignStatus(org.isSignStatus() ? BizConf.TRUE : BizConf.FALSE);
        dto.setAuditStatus(org.getAuditStatus());
        if (org.isSignStatus()) {
            dto.setStatus(org.getAuditStatus());
        } else {
            dto.setStatus(VerifyStatus.UNSIGN.getStatus());
        }

        if (org.getType() != null) {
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
        dto.setCurrentManagerId(org.getMid());
        dto.setRoleId(org.getMid());

        // Writes into the DTO's own related-manager array in a fixed layout that search relies on:
        // 0 is m2_id, 1 is m1_id, 2 to 6 are m1_id_1 to m1_id_5, 7 is m0_id, and 8 to 12 are
        // m0_id_1 to m0_id_5. The array must have at least 13 slots.
        Integer[] mids = dto.getRelateManagers().getMids();
        mids[0] = org.getM2Id();
        mids[1] = org.getM1Id();
        mids[2] = org.getM1Id1();
        mids[3] = org.getM1Id2();
        mids[4] = org.getM1Id3();
        mids[5] = org.getM1Id4();
        mids[6] = org.getM1Id5();
        mids[7] = org.getM0Id();
        mids[8] = org.getM0Id1();
        mids[9] = org.getM0Id2();
        mids[10] = org.getM0Id3();
        mids[11] = org.getM0Id4();
        mids[12] = org.getM0Id5();

        dto.setStuNumberRange(org.getStudentNumberRange());
        dto.setCoursePriceRange(org.getCoursePriceRange());
        dto.setSchBranchRange(org.getSchBranchNumberRange());
        dto.setFoundDate(TimeUtils.getTime(org.getFoundDate()));

        // NOT_VIP and UNKONWN show "--" as the valid date and leave pay time and money unset; any
        // other VIP type copies all three.
        OrgVipType vipType = OrgVipType.fromCode(org.getVipType());
        dto.setVipType(vipType.getDesc());
        if (OrgVipType.NOT_VIP == vipType || OrgVipType.UNKONWN == vipType) {
            dto.setVipValidDate("--");
        } else {
            dto.setVipValidDate(org.getVipValidDate(sf));
            dto.setVipPayTime(org.getVipPayTime());
            dto.setVipPayMoney(org.getVipPayMoney());
        }

        dto.setTianxiaoVipLevel(TianxiaoVipLevel.fromLevel(org.getTianxiaoVipLevel()).getDesc());
        if (TianxiaoVipLevel.fromLevel(org.getTianxiaoVipLevel()) == TianxiaoVipLevel.NOT_VIP) {
            dto.setTianxiaoVipValidDate("--");
        } else {
            dto.setTianxiaoVipValidDate(org.getTianxiaoVipValidDate(sf));
        }
        dto.setLogoId(org.getLogoId());
        return dto;
    }

    /**
     * Looks up one org through a q on org_id and returns null if it is absent. The same query
     * object then gets stat_type and start_time filters and runs on org_stat. A hit copies the
     * stats; a miss zeroes every statistic so the DTO shows 0 rather than nothing. Finally, the
     * hover is set from the manager in roleId, which holds the org's mid.
     */
    @Override
    public OrgInfoDto getDetailsById(Long orgId, String interval, Date startTime) throws SolrServerException, IOException {
        SolrQuery params = new SolrQuery(SolrUtil.equal("org_id", orgId));
        QueryResponse response = getSolr().query("org_base", params);
        logSolrInfo(params, response);
        if (response.getResults().getNumFound() > 0) {
            // getDtoFromSolrOrg on the list already fills hover, mobile and region from the
            // manager DAO, and get(0) follows the numFound check.
            OrgInfoDto dto = getDtoFromSolrOrg(getSolr().getBinder().getBeans(SolrOrg.class, response.getResults())).get(0);
            params.addFilterQuery(SolrUtil.equal("stat_type", statTypeByInterval(interval)));
            params.addFilterQuery(SolrUtil.equal("start_time", ThreadLocalHelper.getUtcSolrDateFormat().format(startTime)));
            response = getSolr().query("org_stat", params);
            logSolrInfo(params, response);
            if (response.getResults().getNumFound() > 0) {
                addSolrOrgStatToOrgDto(getSolr().getBinder().getBeans(SolrOrgStat.class, response.getResults()).get(0), dto);
            } else {
                // The DTO is rebuilt here from a fresh org_base query, replacing the one from the
                // first lookup, before its statistics are zeroed.
                params = new SolrQuery(SolrUtil.equal("org_id", orgId));
                response = getSolr().query("org_base", params);
                if (response.getResults().getNumFound() > 0) {
                    dto = getDtoFromSolrOrg(getSolr().getBinder().getBeans(SolrOrg.class, response.getResults())).get(0);
                    dto.setOrderMoney(0.0);
                    dto.setOrderMoneyGsx(0.0);
                    dto.setOrderMoneyTx(0.0);
                    dto.setNonSpecialOrderCount(0);
                    dto.setOrderCount(0);
                    dto.setNonZeroOrderCount(0);
                    dto.setOrderCountGsx(0);
                    dto.setOrderCountTx(0);
                    dto.setPaidClassMoney(0.0);
                    dto.setActualPaidOrderMoney(0.0);
                    dto.setActualPaidOrderMoneyGsx(0.0);
                    dto.setActualPaidOrderMoneyTx(0.0);
                    dto.setPv(0);
                    dto.setUv(0);
                }
            }
            Integer mid = dto.getRoleId();
            Manager m = getManagerDao().getById(mid, true);
            if (m != null) {
                dto.setManagerHover(new HoverObj(m.getDisplayName(), m.getType()));
            }
            return dto;
        }
        return null;
    }

    /**
     * Reads org_stat documents for orgId at the child interval of the requested interval, with
     * start_time from startTime through the end date that DateUtils computes, both ends inclusive,
     * and keys them by start_time. completeData then adds an empty entry for each step in that
     * range that has no document. Solr failures are rethrown as RuntimeException, and a null orgId
     * gives an immutable empty list.
     */
    @Override
    public Collection<OrgPerformanceDto> getPerformanceDetailById(Long orgId, String interval, Date startTime) throws SolrServerException,
            IOException {
        if (orgId == null) {
            return Collections.emptyList();
        }
        Map<Date, OrgPerformanceDto> result = new HashMap<Date, OrgPerformanceDto>();
        Interval temInterval = Interval.getByKey(interval);
        Interval childInterval = temInterval.childInterval();
        Date end = DateUtils.getLastDayOfIntervalEndToday(startTime, temInterval);
        String bottom = ThreadLocalHelper.getUtcSolrDateFormat().format(startTime);
        String top = ThreadLocalHelper.getUtcSolrDateFormat().format(end);
        SolrQuery params = new SolrQuery("*");
        params.addFilterQuery(SolrUtil.equal("org_id", orgId));
        params.addFilterQuery(SolrUtil.equal("stat_type", childInterval.getCode()));
        params.addFilterQuery(SolrUtil.range("start_time", RangeType.INCLUDE_BOTTOM_INCLUDE_TOP, bottom, top));
        // Rows are capped at ROWS_LIMIT, and only the stat columns plus start_time are returned.
        params.setRows(ROWS_LIMIT);
        params.setFields((String[]) ArrayUtils.addAll(OrgSolrConst.STAT_COLUMNS, new String[] { "start_time" }));
        try {
            QueryResponse response = getSolr().query("org_stat", params);
            logSolrInfo(params, response);
            if (response.getResults().getNumFound() != 0) {
                Date date = null;
                for (SolrDocument stat : response.getResults()) {
                    OrgPerformanceDto oPerformance = new OrgPerformanceDto();
                    // Only documents that carry order_count set the date used as the key. Because
                    // the map is keyed by Date, a later document with the same start_time replaces
                    // an earlier one.
                    if (stat.containsKey("order_count")) {
                        date = (Date) stat.get("start_time");
                        oPerformance.setTime(date);
                        oPerformance.setOrderCount((Integer) stat.get("order_count"));
                        oPerformance.setOrderCountGsx((Integer) stat.get("order_count_gsx"));
                        oPerformance.setOrderCountTx((Integer) stat.get("order_count_tx"));
                        oPerformance.setPaidClassMoney((Double) stat.get("paid_class_money"));
                        oPerformance.setOrderMoney(ArithUtil.sub((Double) stat.get("paid_order_money"), (Double) stat.get("cancel_order_money")));
                        oPerformance.setOrderMoneyGsx(ArithUtil.sub((Double) stat.get("paid_order_money_gsx"), (Double) stat.get("cancel_order_money")));
                        oPerformance.setOrderMoneyTx((Double) stat.get("paid_order_money_tx"));
                        oPerformance.setNonSpecialOrderCount((Integer) stat.get("non_special_order_count"));
                        oPerformance.setPv((Integer) stat.get("pv"));
                        oPerformance.setUv((Integer) stat.get("uv"));
                        oPerformance.setActualPaidOrderMoney(ArithUtil.sub((Double) stat.get("actual_paid_order_money"),
                                (Double) stat.get("actual_cancel_order_money")));
                        oPerformance.setActualPaidOrderMoneyGsx(ArithUtil.sub((Double) stat.get("actual_paid_order_money_gsx"),
                                (Double) stat.get("actual_cancel_order_money")));
                        oPerformance.setActualPaidOrderMoneyTx((Double) stat.get("actual_paid_order_money_tx"));
                    }
                    result.put(date, oPerformance);
                }
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Performance result:" + result);
                }
            }
        } catch (SolrServerException | IOException e) {
            throw new RuntimeException("Error while query from solr", e);
        }
        Calendar calendar = Calendar.getInstance();
        return completeData(calendar, result, startTime, end, childInterval);
    }

    /**
     * Walks from start to end inclusive, one month per step for MONTH and one day otherwise,
     * adding an empty OrgPerformanceDto for each date that is not already a key. For example,
     * start Jan 1 and end Mar 1 with MONTH checks Jan 1, Feb 1 and Mar 1. Keys are compared with
     * Date.equals, so a match needs the same millisecond. The given map and calendar are modified,
     * and values come back in the map's own iteration order.
     */
    @Override
    public Collection<OrgPerformanceDto> completeData(Calendar calendar, Map<Date, OrgPerformanceDto> data, Date start, Date end, Interval interval) {
        calendar.setTime(start);
        if (Interval.MONTH == interval) {
            while (!start.after(end)) {
                if (!data.containsKey(start)) {
                    data.put(start, new OrgPerformanceDto(start));
                }
                calendar.add(Calendar.MONTH, 1);
                start = calendar.getTime();
            }
        } else {
            while (!start.after(end)) {
                if (!data.containsKey(start)) {
                    data.put(start, new OrgPerformanceDto(start));
                }
                calendar.add(Calendar.DATE, 1);
                start = calendar.getTime();
            }
        }
        return data.values();
    }

    /**
     * Single-org form of getPerformancesByIds for the interval's stat type. With no stat document,
     * it returns a DTO constructed from orgId alone.
     */
    @Override
    public OrgPerformanceDto getPerformanceById(Long orgId, String interval, Date startTime) throws SolrServerException, IOException {
        List<OrgPerformanceDto> results = getPerformancesByIds(Arrays.asList(orgId), statTypeByInterval(interval), startTime);
        if (results.isEmpty()) {
            return new OrgPerformanceDto(orgId);
        }
        return results.get(0);
    }

    /**
     * Runs the stat lookup through ListBatchQueryTemplate with a batch size of 100. Each batch is
     * one org_stat query for the exact stat_type and start_time, returning only the stat columns
     * and org_id. Failures are rethrown as RuntimeException from the callback. A document without
     * order_count still yields a DTO that carries only org_id.
     */
    private List<OrgPerformanceDto> getPerformancesByIds(Collection<Long> oids, final int type, final Date statisticalTime) {
        if (oids == null || oids.isEmpty()) {
            return Collections.emptyList();
        }
        ListBatchQueryTemplate<Long, OrgPerformanceDto> template = new ListBatchQueryTemplate<Long, OrgPerformanceDto>();
        template.setSize(100);
        return template.batchQuery(oids, new BatchQueryCallback<Long, List<OrgPerformanceDto>>() {
            @Override
            public List<OrgPerformanceDto> doQuery(Collection<Long> querySet) {
                SolrQuery params = new SolrQuery("*");
                params.addFilterQuery(SolrUtil.or("org_id", querySet));
                params.addFilterQuery(SolrUtil.equal("stat_type", type));
                params.addFilterQuery(SolrUtil.equal("start_time", ThreadLocalHelper.getUtcSolrDateFormat().format(statisticalTime)));
                params.setRows(ROWS_LIMIT);
                params.setFields((String[]) ArrayUtils.addAll(OrgSolrConst.STAT_COLUMNS, new String[] { "org_id" }));
                try {
                    QueryResponse response = getSolr().query("org_stat", params);
                    logSolrInfo(params, response);
                    if (response.getResults().getNumFound() == 0) {
                        return Collections.emptyList();
                    }
                    List<OrgPerformanceDto> results = new ArrayList<OrgPerformanceDto>((int) response.getResults().getNumFound());
                    for (SolrDocument stat : response.getResults()) {
                        OrgPerformanceDto orgPerformanceDto = new OrgPerformanceDto();
                        orgPerformanceDto.setOrgId((Long) stat.get("org_id"));
                        if (stat.containsKey("order_count")) {
                            orgPerformanceDto.setOrderCount((Integer) stat.get("order_count"));
                            orgPerformanceDto.setOrderCountGsx((Integer) stat.get("order_count_gsx"));
                            orgPerformanceDto.setOrderCountTx((Integer) stat.get("order_count_tx"));
                            orgPerformanceDto.setPaidClassMoney((Double) stat.get("paid_class_money"));
                            orgPerformanceDto.setOrderMoney(ArithUtil.sub((Double) stat.get("paid_order_money"),
                                    (Double) stat.get("cancel_order_money")));
                            orgPerformanceDto.setOrderMoneyGsx(ArithUtil.sub((Double) stat.get("paid_order_money_gsx"),
                                    (Double) stat.get("cancel_order_money")));
                            orgPerformanceDto.setOrderMoneyTx((Double) stat.get("paid_order_money_tx"));
                            orgPerformanceDto.setNonSpecialOrderCount((Integer) stat.get("non_special_order_count"));
                            orgPerformanceDto.setPv((Integer) stat.get("pv"));
                            orgPerformanceDto.setUv((Integer) stat.get("uv"));
                            orgPerformanceDto.setActualPaidOrderMoney(ArithUtil.sub((Double) stat.get("actual_paid_order_money"),
                                    (Double) stat.get("actual_cancel_order_money")));
                            orgPerformanceDto.setActualPaidOrderMoneyGsx(ArithUtil.sub((Double) stat.get("actual_paid_order_money_gsx"),
                                    (Double) stat.get("actual_cancel_order_money")));
                            orgPerformanceDto.setActualPaidOrderMoneyTx((Double) stat.get("actual_paid_order_money_tx"));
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
     * Loads full org_base documents with a batch size of 500 and up to ROWS_LIMIT rows per batch.
     * A failing batch is logged and yields nothing, so callers can get fewer orgs than ids; the
     * transfer and return methods then update only what came back.
     */
    @Override
    public List<SolrOrg> getSolrOrgById(Collection<Long> orgIds, boolean withStatData) {
        if (CollectionUtils.isEmpty(orgIds)) {
            return Collections.emptyList();
        }
        ListBatchQueryTemplate<Long, SolrOrg> queryTemplate = new ListBatchQueryTemplate<Long, SolrOrg>();
        queryTemplate.setSize(500);
        return queryTemplate.batchQuery(orgIds, new BatchQueryCallback<Long, List<SolrOrg>>() {
            @Override
            public List<SolrOrg> doQuery(Collection<Long> querySet) {
                SolrQuery params = new SolrQuery("*");
                params.addFilterQuery(SolrUtil.or("org_id", querySet));
                params.setRows(ROWS_LIMIT);
                try {
                    QueryResponse response = getSolr().query("org_base", params);
                    logSolrInfo(params, response);
                    if (response.getResults().getNumFound() == 0) {
                        return Collections.emptyList();
                    }
                    List<SolrOrg> result = getSolr().getBinder().getBeans(SolrOrg.class, response.getResults());
                    return result;
                } catch (SolrServerException | IOException e) {
                    LOG.error("Error while query SolrOrg by orgIds", e);
                    return Collections.<SolrOrg>emptyList();
                }
            }
        });
    }

    /**
     * Maps org ids to Solr document ids with SolrOrg.generateId, dropping null ids. Null or empty
     * input gives an immutable empty list, which the update methods treat as nothing to do.
     */
    private List<String> getSolrIdByOrgId(Collection<Long> orgIds) {
        if (CollectionUtils.isEmpty(orgIds)) {
            return Collections.emptyList();
        }
        List<String> result = Lists.newArrayListWithExpectedSize(orgIds.size());
        for (Long orgId : orgIds) {
            if (orgId != null) {
                result.add(SolrOrg.generateId(orgId));
            }
        }
        return result;
    }

    /**
     * Returns org ids matching the full condition, capped at ROWS_LIMIT. For a YUNYING login with
     * noOperationType set, only the first code is used, to also require m1_id_N equal to the login
     * id, so that list must then not be empty. The field statistics request on org_id is sent with
     * the rows, but only the rows are read.
     */
    @Override
    public List<Long> getBelongOrgIds(Manager loginManager, OrgQueryConditions condition) throws SolrServerException, IOException {
        SolrQuery params = generateQueryWithoutStat(loginManager, condition);
        if (loginManager.getDutyTypeEnum() != null && loginManager.getDutyTypeEnum() == DutyType.YUNYING) {
            if (condition.getNoOperationType() != null) {
                Integer mid = loginManager.getId();
                switch (condition.getNoOperationType().get(0)) {
                    case 1:
                        params.addFilterQuery(SolrUtil.equal("m1_id_1", mid));
                        break;
                    case 2:
                        params.addFilterQuery(SolrUtil.equal("m1_id_2", mid));
                        break;
                    case 3:
                        params.addFilterQuery(SolrUtil.equal("m1_id_3", mid));
                        break;
                    case 4:
                        params.addFilterQuery(SolrUtil.equal("m1_id_4", mid));
                        break;
                    case 5:
                        params.addFilterQuery(SolrUtil.equal("m1_id_5", mid));
                        break;
                    default:
                        break;
                }
            }
        }
        params.addGetFieldStatistics("org_id");
        params.setRows(ROWS_LIMIT);
        QueryResponse response = getSolr().query("org_base", params);
        logSolrInfo(params, response);
        // The list capacity comes from numFound, which can exceed the number of rows actually
        // returned.
        List<Long> result = new ArrayList<Long>((int) response.getResults().getNumFound());
        for (SolrDocument stat : response.getResults()) {
            result.add((Long) stat.getFieldValue("org_id"));
        }
        return result;
    }

    /**
     * Extracts ids the same way over the query SolrManagerUtil.selfQuery builds for the manager,
     * capped at ROWS_LIMIT.
     */
    @Override
    public List<Long> getSelfOrgIds(Manager manager) throws SolrServerException, IOException {
        SolrQuery params = SolrManagerUtil.selfQuery(manager);
        params.setRows(ROWS_LIMIT);
        params.addGetFieldStatistics("org_id");
        QueryResponse response = getSolr().query("org_base", params);
        logSolrInfo(params, response);
        List<Long> result = new ArrayList<Long>((int) response.getResults().getNumFound());
        for (SolrDocument stat : response.getResults()) {
            result.add((Long) stat.getFieldValue("org_id"));
        }
        return result;
    }

    @Override
    public void updateMidByOrgId(Collection<Long> orgIds, UserManager orgManager) throws SolrServerException, IOException {
        // Each org gets a partial update of its manager fields built from orgManager.
        List<String> solrIds = getSolrIdByOrgId(orgIds);
        // Null or empty ids, or ids that are all null, return before any Solr call, as in the
        // other id-based update methods.
        if (CollectionUtils.isEmpty(solrIds)) {
            return;
        }
        List<SolrInputDocument> docs = Lists.newArrayListWithExpectedSize(solrIds.size());
        for (String id : solrIds) {
            docs.add(SolrManagerUtil.setMidsByScheme(id, orgManager).build());
        }
        // All documents go to org_base in one partlyUpdateSolr call.
        partlyUpdateSolr("org_base", docs);
        LOG.debug("===OrgSolrService : update org mid===");
    }

    /**
     * Reassigns orgs by partial update, choosing fields by the target's tier, and every document
     * also gets mid set to the target id and source set to 1. For an M2 target, each m1 and m0
     * field is reset to 0. For an M1 target, m2_id becomes the target's parent and m1_id the
     * target. For any other target, m2_id comes from toM2Manager, m1_id is the target's parent,
     * and m0_id is the target. srcM2Manager and toM2Manager must be non-null for the last two
     * cases.
     */
    @Override
    public void allotExpand(Collection<Long> orgIds, Manager srcManager, Manager toManager, Manager srcM2Manager, Manager toM2Manager)
            throws SolrServerException, IOException {
        List<String> solrIds = getSolrIdByOrgId(orgIds);
        if (CollectionUtils.isEmpty(solrIds)) {
            return;
        }
        List<SolrInputDocument> docs = Lists.newArrayListWithCapacity(solrIds.size());
        Integer toMid = toManager.getId();
        if (toManager.getTypeEnum() == ManagerType.M2) {
            for (String id : solrIds) {
                SolrInputDocumentBuilder builder = SolrInputDocumentBuilder.newBuilder().setUnique("id", id);
                builder.set("m2_id", toMid).set("m1_id", 0)
                        .set("m1_id_1", 0).set("m1_id_2", 0).set("m1_id_3", 0).set("m1_id_4", 0).set("m1_id_5", 0)
                        .set("m0_id", 0).set("m0_id_1", 0).set("m0_id_2", 0).set("m0_id_3", 0).set("m0_id_4", 0).set("m0_id_5", 0)
                        .set("mid", toMid).set("source", 1);
                docs.add(builder.build());
            }
        } else if (toManager.getTypeEnum() == ManagerType.M1) {
            for (String id : solrIds) {
                SolrInputDocumentBuilder builder = SolrInputDocumentBuilder.newBuilder().setUnique("id", id);
                builder.set("m2_id", toManager.getParentId()).set("m1_id", toMid).set("mid", toMid).set("source", 1);
                // Within the same M2, only m0_id is reset, so the slot fields m1_id_1 to m1_id_5
                // and m0_id_1 to m0_id_5 keep their values. Across M2s they are all reset along
                // with m0_id. Example: a move between two M1s under M2 9 keeps m1_id_3, while a
                // move from M2 9 to M2 12 sets it to 0. Objects.equals lets null ids be compared.
                if (!Objects.equals(srcM2Manager.getId(), toM2Manager.getId())) {
                    builder.set("m1_id_1", 0).set("m1_id_2", 0).set("m1_id_3", 0).set("m1_id_4", 0).set("m1_id_5", 0)
                            .set("m0_id", 0).set("m0_id_1", 0).set("m0_id_2", 0).set("m0_id_3", 0).set("m0_id_4", 0).set("m0_id_5", 0);
                } else {
                    builder.set("m0_id", 0);
                }
                docs.add(builder.build());
            }
        } else {
            for (String id : solrIds) {
                SolrInputDocumentBuilder builder = SolrInputDocumentBuilder.newBuilder().setUnique("id", id);
                builder.set("m2_id", toM2Manager.getId()).set("m1_id", toManager.getParentId()).set("m0_id", toMid).set("mid", toMid).set("source", 1);
                // For other targets, a change of M2 resets the ten slot fields; m0_id has already
                // been set to the target just above.
                if (!Objects.equals(srcM2Manager.getId(), toM2Manager.getId())) {
                    builder.set("m1_id_1", 0).set("m1_id_2", 0).set("m1_id_3", 0).set("m1_id_4", 0).set("m1_id_5", 0)
                            .set("m0_id_1", 0).set("m0_id_2", 0).set("m0_id_3", 0).set("m0_id_4", 0).set("m0_id_5", 0);
                }
                docs.add(builder.build());
            }
        }
        partlyUpdateSolr("org_base", docs);
        LOG.debug("===OrgSolrService : allot expand===");
    }

    /**
     * Unlike allotExpand, this loads the current documents first and hands each loaded org, with
     * the ids, to a SolrManagerUtil transfer helper that appends its update to docs. Any source
     * tier other than M1 takes the M0 helpers. Any target other than M1 takes the M1ToM0 or M0ToM0
     * helper, which also receives the target's parent id. Orgs that Solr does not return are
     * skipped.
     */
    @Override
    public void transferAllOperate(Collection<Long> orgIds, Manager srcManager, Manager toManager) throws SolrServerException, IOException {
        List<SolrOrg> solrOrgs = getSolrOrgById(orgIds, true);
        if (CollectionUtils.isEmpty(solrOrgs)) {
            return;
        }
        Integer srcMid = srcManager.getId();
        Integer toMid = toManager.getId();
        Integer toParentMid = toManager.getParentId();
        List<SolrInputDocument> docs = Lists.newArrayListWithCapacity(solrOrgs.size());
        if (srcManager.getTypeEnum() == ManagerType.M1) {
            if (toManager.getTypeEnum() == ManagerType.M1) {
                // 从M1转移到同级M1
                for (SolrOrg t : solrOrgs) {
                    SolrManagerUtil.transferAllOperateFromM1ToM1(docs, t, srcMid, toMid);
                }
            } else {
                // 从M1转移到从M0
                for (SolrOrg t : solrOrgs) {
                    SolrManagerUtil.transferAllOperateFromM1ToM0(docs, t, srcMid, toMid, toParentMid);
                }
            }
        } else {
            if (toManager.getTypeEnum() == ManagerType.M1) {
                // 从M0转移到M1
                for (SolrOrg t : solrOrgs) {
                    SolrManagerUtil.transferAllOperateFromM0ToM1(docs, t, srcMid, toMid);
                }
            } else {
                // 从M0转移到同级M0
                for (SolrOrg t : solrOrgs) {
                    SolrManagerUtil.transferAllOperateFromM0ToM0(docs, t, srcMid, toMid, toParentMid);
                }
            }
        }
        partlyUpdateSolr("org_base", docs);
        LOG.debug("===OrgSolrService : transferAllOperate===");
    }

    /**
     * Loads the current documents and lets SolrManagerUtil.returnByM1 append each org's update to
     * docs, then sends them in one partial update. Ids with no document are skipped.
     */
    @Override
    public void returnOrgByM1(Collection<Long> orgIds, Integer srcMid) throws SolrServerException, IOException {
        List<SolrOrg> solrOrgs = getSolrOrgById(orgIds, true);
        if (CollectionUtils.isEmpty(solrOrgs)) {
            return;
        }
        List<SolrInputDocument> docs = Lists.newArrayListWithCapacity(solrOrgs.size());
        for (SolrOrg org : solrOrgs) {
            SolrManagerUtil.returnByM1(docs, org, srcMid);
        }
        partlyUpdateSolr("org_base", docs);
        LOG.debug("===OrgSolrService : clear org mid by M1===");
    }

    /**
     * Same flow as returnOrgByM1, with SolrManagerUtil.returnByM2 building each org's update.
     */
    @Override
    public void returnOrgByM2(Collection<Long> orgIds, Integer srcMid) throws SolrServerException, IOException {
        List<SolrOrg> solrOrgs = getSolrOrgById(orgIds, true);
        if (CollectionUtils.isEmpty(solrOrgs)) {
            return;
        }
        List<SolrInputDocument> docs = Lists.newArrayListWithCapacity(solrOrgs.size());
        for (SolrOrg org : solrOrgs) {
            SolrManagerUtil.returnByM2(docs, org, srcMid);
        }
        partlyUpdateSolr("org_base", docs);
        LOG.debug("===OrgSolrService : clear org mid by M2===");
    }

    /**
     * Each update starts from the builder SolrManagerUtil.transferOut makes for the target id, and
     * then also sets mid to that id and source to 1.
     */
    @Override
    public void transferOrg(Collection<Long> orgIds, Integer mid) throws SolrServerException, IOException {
        List<String> solrIds = getSolrIdByOrgId(orgIds);
        if (CollectionUtils.isEmpty(solrIds)) {
            return;
        }
        List<SolrInputDocument> docs = Lists.newArrayListWithCapacity(solrIds.size());
        for (String id : solrIds) {
            SolrInputDocumentBuilder builder = SolrManagerUtil.transferOut(id, mid);
            builder.set("mid", mid).set("source", 1);
            docs.add(builder.build());
        }
        partlyUpdateSolr("org_base", docs);
        LOG.debug("===OrgSolrService : transfer org to M2===");
    }

    /**
     * Writes whole documents in chunks of 200 with a commit after each chunk, so chunks already
     * sent stay written if a later one fails. Example: 450 orgs go as [0,200), [200,400) and
     * [400,450), and the loop stops when end reaches size. The commit uses SolrJ's
     * commit(collection, waitFlush false, waitSearcher false, softCommit true).
     */
    @Override
    public void updateOrg(List<SolrOrg> solrOrgs) throws SolrServerException, IOException {
        if (CollectionUtils.isEmpty(solrOrgs)) {
            return;
        }
        LOG.debug("Try to update org In V2 : {}", solrOrgs.get(0));
        int size = solrOrgs.size();
        int begin = 0;
        int end = 200 > size ? size : 200;
        do {
            getSolr().addBeans("org_base", solrOrgs.subList(begin, end));
            getSolr().commit("org_base", false, false, true);
            if (end == size) {
                break;
            }
            begin = end;
            end = end + 200 > size ? size : end + 200;
        } while (true);
    }

    /**
     * A null orgId yields no Solr id and returns early. A null comment builds no document, and
     * partlyUpdateSolr is still called with an empty list. An empty string is sent as a real
     * comment value.
     */
    @Override
    public void editOrgComment(Long orgId, String comment) throws SolrServerException, IOException {
        List<String> solrIds = getSolrIdByOrgId(Arrays.asList(orgId));
        if (CollectionUtils.isEmpty(solrIds)) {
            return;
        }
        List<SolrInputDocument> docs = Lists.newArrayListWithCapacity(solrIds.size());
        for (String id : solrIds) {
            SolrInputDocumentBuilder builder = SolrInputDocumentBuilder.newBuilder().setUnique("id", id);
            if (comment != null) {
                builder.set("comment", comment);
                docs.add(builder.build());
            }
        }
        partlyUpdateSolr("org_base", docs);
        LOG.debug("===OrgSolrService : editOrgComment===");
    }

    /**
     * Sets deserted as a boolean value; the read filters compare this field with 1 and 0.
     */
    @Override
    public void updateSolrDeserted(Collection<Long> orgIds, boolean deserted) throws SolrServerException, IOException {
        List<String> solrIds = getSolrIdByOrgId(orgIds);
        if (CollectionUtils.isEmpty(solrIds)) {
            return;
        }
        List<SolrInputDocument> docs = Lists.newArrayListWithCapacity(solrIds.size());
        for (String id : solrIds) {
            SolrInputDocumentBuilder builder = SolrInputDocumentBuilder.newBuilder().setUnique("id", id);
            builder.set("deserted", deserted);
            docs.add(builder.build());
        }
        partlyUpdateSolr("org_base", docs);
    }

    /**
     * Counts the manager's whole scope. A true successSign also requires sign_status BizConf.TRUE
     * and audit_status PASS, while null or false counts everything in scope.
     */
    @Override
    public int getOrgCount(Manager manager, Boolean successSign) throws SolrServerException, IOException {
        SolrQuery params = generateQueryByManager(manager, new OrgQueryConditions());
        params.setQuery("*");
        if (successSign != null && successSign) {
            params.addFilterQuery(SolrUtil.equal("sign_status", BizConf.TRUE));
            params.addFilterQuery(SolrUtil.equal("audit_status", VerifyStatus.PASS.getStatus()));
        }
        params.setRows(0);
        return countFromSolr(params);
    }

    /**
     * Runs an unscoped key search with the key as q, escaped as in generateQueryWithoutStat, and a
     * blank key returns an immutable empty list without querying. deserted true keeps deserted = 1
     * and false keeps not 1. A null size means 50 rows.
     */
    @Override
    public List<Long> searchOrgIdByKey(String key, Boolean deserted, Integer size) throws SolrServerException, IOException {
        if (StringUtils.isBlank(key)) {
            return Collections.emptyList();
        }
        SolrQuery params = new SolrQuery();
        params.setQuery(ClientUtils.escapeQueryChars(key).replaceAll("\\\\ ", " "));
        if (deserted != null) {
            if (deserted) {
                params.addFilterQuery(SolrUtil.equal("deserted", 1));
            } else {
                params.addFilterQuery(SolrUtil.notEqual("deserted", 1));
            }
        }
        params.setRows(size == null ? 50 : size);
        return getOrgIds(params);
    }

    /**
     * Returns every org id in the manager's scope with no follow type, capped at ROWS_LIMIT.
     */
    @Override
    public List<Long> getRelatedOrgIds(Manager manager) throws SolrServerException, IOException {
        SolrQuery params = generateQueryByManager(manager, new OrgQueryConditions());
        params.setQuery("*");
        params.setRows(ROWS_LIMIT);
        return getOrgIds(params);
    }

    /**
     * Restricts returned fields to org_id and reads it as a Long from each document; the caller's
     * rows setting caps the list.
     */
    private List<Long> getOrgIds(SolrQuery params) throws SolrServerException, IOException {
        params.setFields("org_id");
        QueryResponse response = getSolr().query("org_base", params);
        logSolrInfo(params, response);
        List<Long> result = new ArrayList<Long>((int) response.getResults().getNumFound());
        for (SolrDocument stat : response.getResults()) {
            result.add((Long) stat.getFieldValue("org_id"));
        }
        return result;
    }

    /**
     * Counts orgs matching the dispatch query with rows 0.
     */
    @Override
    public Integer getKfDispatchOrgCount(Manager loginManager, KfDispatchRequest para) throws SolrServerException, IOException {
        SolrQuery params = generateKfDispatchBaseQuery(loginManager, para);
        params.setRows(0);
        QueryResponse response = getSolr().query("org_base", params);
        logSolrInfo(params, response);
        return (int) response.getResults().getNumFound();
    }

    /**
     * With a pageDto, counts, validates and returns that page; without one, returns up to
     * ROWS_LIMIT orgs. Results are always sorted by kf_latest_recommand_time newest first, and
     * setSort replaces any earlier sort.
     */
    @Override
    public List<SolrOrg> getKfDispatchOrgs(Manager loginManager, KfDispatchRequest para) throws SolrServerException, IOException {
        SolrQuery params = generateKfDispatchBaseQuery(loginManager, para);
        PageDto pageDto = para.getPageDto();
        if (para.getPageDto() != null) {
            params.setRows(0);
            pageDto.setCount((int) getSolr().query("org_base", params).getResults().getNumFound());
            pageDto.validate();
            params.setStart(pageDto.firstNum());
            params.setRows(pageDto.getPageSize());
        } else {
            params.setRows(ROWS_LIMIT);
        }
        params.setSort("kf_latest_recommand_time", ORDER.desc);
        QueryResponse response = getSolr().query("org_base", params);
        logSolrInfo(params, response);
        return getSolr().getBinder().getBeans(SolrOrg.class, response.getResults());
    }

    /**
     * Combines the login manager's scope, with no follow type, with a SolrUtil.include filter on
     * kf_latest_recommand_time, then the optional key as q, the VIP types and a time window. The
     * window includes its start and excludes its end, unlike the inclusive windows in
     * generateQueryWithoutStat. For example, a start at Monday 00:00 and an end at Tuesday 00:00
     * covers exactly Monday. A missing bound becomes "*".
     */
    private SolrQuery generateKfDispatchBaseQuery(Manager loginManager, KfDispatchRequest para) {
        SolrQuery params = generateQueryByManager(loginManager, new OrgQueryConditions());
        params.addFilterQuery(SolrUtil.include("kf_latest_recommand_time"));
        if (StringUtils.isNotBlank(para.getKey())) {
            params.setQuery(ClientUtils.escapeQueryChars(para.getKey()).replaceAll("\\\\ ", " "));
        } else {
            params.setQuery("*");
        }
        if (CollectionUtils.isNotEmpty(para.getVipTypes())) {
            params.addFilterQuery(SolrUtil.or("vip_type", para.getVipTypes()));
        }
        String bottom = "*";
        String top = "*";
        boolean exist = false;
        if (para.getStart() != null) {
            bottom = ThreadLocalHelper.getUtcSolrDateFormat().format(para.getStart());
            exist = true;
        }
        if (para.getEnd() != null) {
            top = ThreadLocalHelper.getUtcSolrDateFormat().format(para.getEnd());
            exist = true;
        }
        if (exist) {
            params.addFilterQuery(SolrUtil.range("kf_latest_recommand_time", RangeType.INCLUDE_BOTTOM_EXCLUDE_TOP, bottom, top));
        }
        return params;
    }
}
