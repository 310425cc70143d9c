/*
 * Builds revenue reports from the "revenue" Solr collection for a hierarchy of managers:
 * per-source summaries, product-line and per-company totals, rankings, source breakdowns, time
 * series and subordinate detail tables. Each public entry point first checks which revenue sources
 * the caller may see and resolves the manager the report is about, through
 * setAvailableRevenueSourceReturnWithManager or setSourceReturnManagerWithArea. It then builds a
 * SolrQuery from filter queries on stat_type, start_time, mid, include_lower and the per-level id
 * fields, and turns the returned documents or field statistics into DTOs or Map rows. Stored
 * revenue values are divided by 100 on read. "Addition" variants cover every child-interval
 * document in a date range, while "single" variants read one document for one period. Rank methods
 * run a second query against the previous interval to attach last ranks.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.api.BusinessUtil;
import com.ixtavan.shizi.dao.conditions.RevenueQueryParam;
import com.ixtavan.shizi.dto.ListWithColumnDefsDto;
import com.ixtavan.shizi.dto.ListWithColumnExporter;
import com.ixtavan.shizi.dto.NestChartObj;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.RankDto;
import com.ixtavan.shizi.dto.Response.ErrorCode;
import com.ixtavan.shizi.dto.Response.ResponseError;
import com.ixtavan.shizi.dto.services.RevenueResponse;
import com.ixtavan.shizi.dto.statistics.RevenueAnalysisDto;
import com.ixtavan.shizi.dto.statistics.RevenueManagerDetailDto;
import com.ixtavan.shizi.dto.statistics.RevenueRankDetailDto;
import com.ixtavan.shizi.dto.statistics.RevenueRankDetailDto.RevenueFlag;
import com.ixtavan.shizi.dto.statistics.RevenueSummaryDto;
import com.ixtavan.shizi.enums.manager.DutyType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.enums.statistics.RevenueSource;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.service.AnalysisRevenueSolrService;
import com.ixtavan.shizi.util.AreaUtils;
import com.ixtavan.shizi.util.ArithUtil;
import com.ixtavan.shizi.util.DateUtils;
import com.ixtavan.shizi.util.ResourcesUtil;
import com.ixtavan.shizi.util.SolrUtil;
import com.ixtavan.shizi.util.ThreadLocalHelper;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.response.FieldStatsInfo;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class AnalysisRevenueSolrServiceImpl extends AbstractSolrServiceImpl implements AnalysisRevenueSolrService {

    private final Logger log = LoggerFactory.getLogger(AnalysisRevenueSolrServiceImpl.class);

    /**
     * Default-locale Collator used only by the comparator in appendLastRankAndSort to order rows
     * by revenue type text. It is an instance field of a Spring singleton service, so every
     * request shares it.
     */
    private Collator collator = Collator.getInstance();

    /**
     * Maps each permitted source to its top-level revenue column through the inherited
     * REVENUE_COLUMN_BY_SOURCE, keeping the input order and dropping sources whose column is
     * missing or blank. A null or empty list gives an immutable empty list, so callers that loop
     * over the result then produce no rows.
     */
    private List<String> getAvailableL1RevenueColumns(List<RevenueSource> sources) {
        if (CollectionUtils.isEmpty(sources)) {
            return Collections.emptyList();
        }
        List<String> result = Lists.newArrayListWithCapacity(sources.size());
        for (RevenueSource rs : sources) {
            String column = REVENUE_COLUMN_BY_SOURCE.get(rs);
            if (StringUtils.isNotBlank(column)) {
                result.add(column);
            }
        }
        log.debug("AVAILABLE COLUMNS:{}", result);
        return result;
    }

    /**
     * Permission gate used by most entry points. It throws NO_PERMISSION when the caller may see
     * no source at all, or when destRs is given and is not among the permitted sources. The report
     * target is the login manager, or the manager loaded by extMid when one is given, and a
     * missing target becomes PARAM_ERROR, so callers never receive null.
     */
    private Manager setAvailableRevenueSourceReturnWithManager(Manager superAdmin, Manager manager, Integer extMid, RevenueSource destRs, List<RevenueSource> availableRevenues) throws BusinessException {
        List<RevenueSource> tmpSources = getPermissionsUtil().getAvailableRevenueSource(superAdmin, manager, extMid);
        if (CollectionUtils.isEmpty(tmpSources)) {
            throw new BusinessException(new ResponseError(ErrorCode.NO_PERMISSION, "没有收入的查看权限"));
        }
        if (destRs != null && !tmpSources.contains(destRs)) {
            throw new BusinessException(new ResponseError(ErrorCode.NO_PERMISSION, "没有该收入的查看权限"));
        }
        // availableRevenues is an out-parameter: the permitted sources are appended to it, so
        // callers pass a fresh empty list. Passing null, as getAnalysis does, skips this step.
        if (availableRevenues != null) {
            availableRevenues.addAll(tmpSources);
        }
        Manager theManager = manager;
        // With extMid the report is about another manager, loaded from the DAO with the same true
        // flag the other DAO lookups in this class use.
        if (extMid != null) {
            theManager = getManagerDao().getById(extMid, true);
        }

        if (theManager == null) {
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "参数错误S1"));
        }
        return theManager;
    }

    /**
     * The same two permission checks as the method above, but the permitted sources are not handed
     * back. An extMid manager is loaded through getManagerService rather than the DAO. The rank
     * methods use this variant because they need only the target manager.
     */
    private Manager setSourceReturnManagerWithArea(Manager superAdmin, Manager manager, Integer extMid, RevenueSource destRs) throws BusinessException {
        List<RevenueSource> tmpSources = getPermissionsUtil().getAvailableRevenueSource(superAdmin, manager, extMid);
        if (CollectionUtils.isEmpty(tmpSources)) {
            throw new BusinessException(new ResponseError(ErrorCode.NO_PERMISSION, "没有收入的查看权限"));
        }
        if (destRs != null && !tmpSources.contains(destRs)) {
            throw new BusinessException(new ResponseError(ErrorCode.NO_PERMISSION, "没有该收入的查看权限"));
        }

        Manager theManager = manager;
        // A null result from this lookup falls through to the PARAM_ERROR below, just as an
        // unknown extMid does in the DAO variant.
        if (extMid != null) {
            theManager = getManagerService().getById(extMid);
        }
        if (theManager == null) {
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "参数错误S1"));
        }
        return theManager;
    }

    /**
     * Builds the share-by-source table for one period. It reads the target manager's single
     * document, adds up every permitted second-level column to form the denominator, then writes
     * one row per second-level column and a final total row. Top-level columns with no children in
     * L2REVENUE_BY_L1 add neither revenue nor rows.
     */
    @Override
    public ListWithColumnExporter getSummary(Manager superAdmin, Manager manager, Integer extMid, Date start, Interval interval, PageDto pageDto) throws SolrServerException, IOException, BusinessException {
        List<RevenueSource> availableSources = Lists.newArrayList();
        Manager theManager = setAvailableRevenueSourceReturnWithManager(superAdmin, manager, extMid, null,
                availableSources);
        List<String> l1RevenueColumns = getAvailableL1RevenueColumns(availableSources);

        RevenueSummaryDto resultDto = new RevenueSummaryDto(REVENUE_COLUMNS.length);
        resultDto.setStartTime(start);
        resultDto.setEndTime(DateUtils.getLastDayOfIntervalEndToday(start, interval));
        // include_lower is true for every type except M0 and false for M0. The same choice appears
        // in getSummaryByLevel, getMyRank and getTimeDetail.
        QueryResponse response = getSummaryResponse(theManager, start, interval, theManager.getTypeEnum() != ManagerType.M0);
        if (pageDto != null) {
            // pageDto only receives the hit count here, and nothing is paged. It is filled before
            // the early returns, so a count of zero still reaches the caller.
            pageDto.setCount((int) response.getResults().getNumFound());
        }
        if (response.getResults().getNumFound() == 0) {
            return resultDto;
        }
        SolrDocument doc = response.getResults().get(0);

        // A zero stored total_revenue ends the report early with an empty DTO. Past this point
        // total_revenue is not used again, because the denominator is rebuilt below from the
        // visible columns only.
        if (getValueForDouble(doc, "total_revenue") == 0) {
            return resultDto;
        }

        List<Map<String, Object>> data = resultDto.getData();
        // Summing only the permitted second-level columns makes the percentages add up to about
        // 100 over what the caller may see. For example, visible columns of 300 and 100 give rows
        // of "75.0%" and "25.0%", even when total_revenue is larger.
        Double total = Double.valueOf(0);
        for (String l1name : l1RevenueColumns) {
            String[] l2names = L2REVENUE_BY_L1.get(l1name);
            if (ArrayUtils.isEmpty(l2names)) {
                continue;
            }
            for (String column : l2names) {
                total += getValueForDouble(doc, column);
            }
        }
        // Guards the division in the percent step. All visible columns can be zero while
        // total_revenue is not.
        if (total == 0) {
            return resultDto;
        }
        for (String l1name : l1RevenueColumns) {
            String[] l2names = L2REVENUE_BY_L1.get(l1name);
            if (ArrayUtils.isEmpty(l2names)) {
                continue;
            }

            for (String column : l2names) {
                Map<String, Object> row = new HashMap<>();
                Double revenue = getValueForDouble(doc, column);
                RevenueSummaryDto.setType(row, SOURCE_NAME_BY_COLUME.get(l1name));
                RevenueSummaryDto.setSource(row, SOURCE_NAME_BY_COLUME.get(column));
                RevenueSummaryDto.setRevenue(row, revenue);
                // The percent is formatted with String.valueOf on the Double from ArithUtil.div. A
                // share of 3/4 therefore reads "75.0%", and any rounding is whatever ArithUtil.div
                // applies.
                RevenueSummaryDto.setPercent(row, String.valueOf(ArithUtil.div(revenue * 100, total)) + "%");
                data.add(row);
            }
        }
        //总计
        Map<String, Object> row = new HashMap<>();
        RevenueSummaryDto.setType(row, "总计");
        RevenueSummaryDto.setSource(row, "总计");
        // Only the total row is rounded here: new BigDecimal(double) takes the exact binary value,
        // then HALF_UP to 2 places, so 0.125 becomes 0.13. Per-source rows keep the value returned
        // by getValueForDouble.
        RevenueSummaryDto.setRevenue(row, new BigDecimal(total.doubleValue()).setScale(2, RoundingMode.HALF_UP).doubleValue());
        RevenueSummaryDto.setPercent(row, "100%");
        data.add(row);
        return resultDto;
    }

    /**
     * Returns one entry per top-level revenue column, except total_revenue, for one period. With
     * no manager it filters to type M5 documents; otherwise it filters to that manager's mid. Only
     * the first matching document is read, and a column missing from it reads as 0.
     */
    @Override
    public List<RevenueResponse> getRevenueByPL(Date start, Manager manager, Interval interval) throws SolrServerException, IOException {
        if (start == null || interval == null) {
            return Collections.emptyList();
        }
        // The main query is "*" and all selection is done with filter queries, which Solr applies
        // together as an AND.
        SolrQuery param = new SolrQuery("*");
        setQueryTimeInterval(param, start, interval);
        param.addFilterQuery(SolrUtil.equal("include_lower", true));

        if (manager == null) {
            param.addFilterQuery(SolrUtil.equal("type", ManagerType.M5.getCode()));
        } else {
            param.addFilterQuery(SolrUtil.equal("mid", manager.getId()));
        }

        // removeElement returns a new array without the first "total_revenue", so the shared
        // L1_REVENUE_COLUMN constant is left unchanged.
        String[] plColumn = (String[]) ArrayUtils.removeElement(L1_REVENUE_COLUMN, "total_revenue");

        param.setFields(plColumn);
        param.setRows(ROWS_LIMIT);
        QueryResponse response = getSolr().query("revenue", param);

        logSolrInfo(param, response);

        if (response.getResults().getNumFound() == 0) {
            return Collections.emptyList();
        }

        List<RevenueResponse> result = new ArrayList<>(plColumn.length);
        // With several matching documents, for example several M5 documents when no manager is
        // given, only the first in Solr's returned order is used.
        SolrDocument doc = response.getResults().get(0);

        for (String revenueColumn : plColumn) {
            RevenueResponse rr = new RevenueResponse();

            // Each column in plColumn needs an entry in SOURCE_BY_REVENUE_COLUMN. A column without
            // one makes getId() throw NullPointerException.
            rr.setId(SOURCE_BY_REVENUE_COLUMN.get(revenueColumn).getId());
            rr.setProductLine(SOURCE_NAME_BY_COLUME.get(revenueColumn));
            rr.setRevenue(getValueForDouble(doc, revenueColumn));

            result.add(rr);
        }

        return result;
    }

    /**
     * Lists total_revenue per M2-type document for one period, labelled by manager. A first pass
     * collects the mids so that all managers load in one DAO call. The second pass builds a
     * response per document and skips documents whose manager was not found.
     */
    @Override
    public List<RevenueResponse> getRevenueByM2(Date start, Interval interval) throws SolrServerException, IOException {
        if (start == null || interval == null) {
            return Collections.emptyList();
        }
        SolrQuery param = new SolrQuery("*");
        setQueryTimeInterval(param, start, interval);
        param.addFilterQuery(SolrUtil.equal("include_lower", true));

        param.addFilterQuery(SolrUtil.equal("type", ManagerType.M2.getCode()));

        param.setFields("mid", "total_revenue");
        param.setRows(ROWS_LIMIT);
        QueryResponse response = getSolr().query("revenue", param);

        logSolrInfo(param, response);

        if (response.getResults().getNumFound() == 0) {
            return Collections.emptyList();
        }
        // A Set removes duplicate mids before the batched lookup. A document without mid adds 0,
        // which getValueForInteger returns for missing values.
        Set<Integer> mids = new HashSet<>();
        for (SolrDocument doc : response.getResults()) {
            mids.add(getValueForInteger(doc, "mid"));
        }

        Map<Integer, Manager> managerById = getManagerDao().getMapByIds(mids, true);
        List<RevenueResponse> result = new ArrayList<>();

        for (SolrDocument doc : response.getResults()) {
            RevenueResponse rr = new RevenueResponse();
            Manager tmpMan = managerById.get(getValueForInteger(doc, "mid"));
            if (tmpMan == null) {
                continue;
            }

            rr.setId(tmpMan.getId());
            // The regex is anchored with $, so only a trailing "经理" is removed: a nickname of
            // "XX经理" becomes "XX", and one without that suffix is left as is.
            rr.setCompany(tmpMan.getNickName().replaceFirst("经理$", StringUtils.EMPTY));
            rr.setRevenue(getValueForDouble(doc, "total_revenue"));

            result.add(rr);
        }

        return result;
    }

    /**
     * Converts a stored revenue value by dividing it by 100 through ArithUtil.div. A missing field
     * gives 0.0, Long and Integer are converted directly, and any other value is cast to String
     * and parsed, so a stored "250" gives 2.5. A value of some other type fails the String cast
     * with ClassCastException.
     */
    private Double getValueForDouble(SolrDocument doc, String column) {
        Object value = doc.get(column);
        if (value == null) {
            return Double.valueOf(0);
        }
        // Long and Integer are checked separately because SolrJ returns the field's own boxed
        // type, and a Long cannot be cast to Integer or the reverse.
        if (Long.class.isInstance(value)) {
            return ArithUtil.div(Double.valueOf((Long) value), 100.0);
        }

        if (Integer.class.isInstance(value)) {
            return ArithUtil.div(Double.valueOf((Integer) value), 100.0);
        }

        // Double.valueOf(String) throws NumberFormatException on a string that is not numeric, so
        // that case is not defaulted to 0.
        return ArithUtil.div(Double.valueOf((String) value), 100.0);
    }

    /**
     * Reads the Solr stats sum for a column and scales it like getValueForDouble: a sum of 12345.0
     * becomes about 123.45. A column without stats, because it was not requested or not returned,
     * gives 0.0. getSum() returns Object and is cast to Double, so this assumes numeric stats
     * fields.
     */
    private Double getStatValueForDouble(Map<String, FieldStatsInfo> statsByField, String column) {
        FieldStatsInfo sum = statsByField.get(column);
        if (sum == null) {
            return 0.0;
        }
        Double value = (Double) sum.getSum();
        return ArithUtil.div(value, 100.0);
    }

    /**
     * Reads counts and ids without any /100 scaling. A missing field gives 0, and any value that
     * is not an Integer fails the cast.
     */
    private Integer getValueForInteger(SolrDocument doc, String column) {
        Object value = doc.get(column);
        if (value == null) {
            return Integer.valueOf(0);
        }
        return (Integer) value;
    }

    /**
     * Stats sum of a count column, truncated with intValue and not scaled: a sum of 7.0 gives 7. A
     * missing entry gives 0.
     */
    private Integer getStatValueForInteger(Map<String, FieldStatsInfo> statsByField, String column) {
        FieldStatsInfo value = statsByField.get(column);
        if (value == null) {
            return 0;
        }
        return ((Double) value.getSum()).intValue();
    }

    /**
     * Fetches one period's documents for a manager, returning the REVENUE_COLUMNS fields. A null
     * containLower adds no include_lower filter, so documents with either flag can match. No row
     * count is set, so Solr's default applies. A null manager gives a bare QueryResponse without
     * sending a query.
     */
    @Override
    public QueryResponse getSummaryResponse(Manager manager, Date start, Interval interval, Boolean containLower)
            throws SolrServerException, IOException {
        if (manager == null) {
            return new QueryResponse();
        }
        SolrQuery param = new SolrQuery("*");

        setQueryTimeInterval(param, start, interval);

        // Boolean rather than boolean lets callers leave out this filter.
        if (containLower != null) {
            param.addFilterQuery(SolrUtil.equal("include_lower", containLower));
        }

        param.addFilterQuery(SolrUtil.equal("mid", manager.getId()));

        // Restricting the returned fields to REVENUE_COLUMNS keeps any other stored fields out of
        // the response.
        param.setFields(REVENUE_COLUMNS);

        QueryResponse response = getSolr().query("revenue", param);

        logSolrInfo(param, response);

        return response;
    }

    /**
     * Delegates with a null pageDto, which the target method turns into the first page of 10 rows.
     */
    @Override
    public QueryResponse getSummaryResponse(Manager manager, Date start, Date end, Interval interval, Boolean containLower, String... columns)
            throws SolrServerException, IOException {
        return getSummaryResponse(manager, start, end, interval, containLower, null, columns);
    }

    /**
     * Range variant: it matches documents of the given interval type whose start_time lies in
     * [start, end], both ends included, one page at a time. columns limits the returned fields;
     * when it is empty every stored field comes back.
     */
    @Override
    public QueryResponse getSummaryResponse(Manager manager, Date start, Date end, Interval interval, Boolean containLower, PageDto pageDto, String... columns)
            throws SolrServerException, IOException {
        if (manager == null) {
            return new QueryResponse();
        }

        // An end equal to or before start returns an empty QueryResponse without querying, so a
        // zero-length range is never sent.
        if (!end.after(start)) {
            return new QueryResponse();
        }
        // The default paging is page 1 with 10 rows. The caller's pageDto is not changed in this
        // case, because a new object is assigned to the local parameter.
        if (pageDto == null) {
            pageDto = new PageDto();
            pageDto.setPageNum(1);
            pageDto.setPageSize(10);
        }

        String bottom = ThreadLocalHelper.getUtcSolrDateFormat().format(start);
        String top = ThreadLocalHelper.getUtcSolrDateFormat().format(end);

        SolrQuery param = new SolrQuery("*");
        param.setRows(pageDto.getPageSize());
        // The offset is zero-based: page 3 with 10 rows per page starts at row 20.
        param.setStart((pageDto.getPageNum() - 1) * pageDto.getPageSize());

        param.addFilterQuery(SolrUtil.equal("stat_type", interval.getCode()));
        // Both dates are formatted with the thread-local UTC Solr formatter, matching how
        // start_time is compared in setQueryTimeInterval.
        param.addFilterQuery(SolrUtil.range("start_time", SolrUtil.RangeType.INCLUDE_BOTTOM_INCLUDE_TOP,
                bottom, top));

        if (containLower != null) {
            param.addFilterQuery(SolrUtil.equal("include_lower", containLower));
        }

        param.addFilterQuery(SolrUtil.equal("mid", manager.getId()));

        // The check avoids calling setFields with nothing, which would leave the field list empty
        // instead of returning all fields.
        if (ArrayUtils.isNotEmpty(columns)) {
            param.setFields(columns);
        }

        QueryResponse response = getSolr().query("revenue", param);

        logSolrInfo(param, response);

        return response;
    }

    /**
     * Pins a query to exactly one stored period: stat_type must equal the interval code and
     * start_time must equal start, formatted in UTC. A start that is not the exact stored period
     * start matches nothing. It only adds filters, so the caller's other filter queries still
     * apply as an AND.
     */
    private void setQueryTimeInterval(SolrQuery param, Date start, Interval interval) {
        param.addFilterQuery(SolrUtil.equal("stat_type", interval.getCode()));
        param.addFilterQuery(SolrUtil.equal("start_time",
                ThreadLocalHelper.getUtcSolrDateFormat().format(start)));
    }

    /**
     * Builds a two-level chart from the same single document as getSummary. It makes one parent
     * per permitted top-level column with a non-zero value, and one child per second-level column
     * under it, including children that are zero.
     */
    @Override
    public List<NestChartObj> getSummaryByLevel(Manager superAdmin, Manager manager, Integer extMid, Date start, Interval interval) throws SolrServerException, IOException, BusinessException {
        List<RevenueSource> revenueSources = Lists.newArrayList();
        Manager theManager = setAvailableRevenueSourceReturnWithManager(superAdmin, manager, extMid, null, revenueSources);

        List<String> l1RevenueColumns = getAvailableL1RevenueColumns(revenueSources);

        QueryResponse response = getSummaryResponse(theManager, start, interval, theManager.getTypeEnum() != ManagerType.M0);

        if (response.getResults().getNumFound() == 0) {
            return Collections.emptyList();
        }
        SolrDocument doc = response.getResults().get(0);
        List<NestChartObj> result = Lists.newArrayListWithCapacity(l1RevenueColumns.size());

        for (String l1name : l1RevenueColumns) {
            String[] l2names = L2REVENUE_BY_L1.get(l1name);
            if (ArrayUtils.isEmpty(l2names)) {
                continue;
            }
            // Parents are skipped when their own top-level column reads 0, even if some of their
            // child columns are not zero.
            Double value = getValueForDouble(doc, l1name);
            if (value == 0) {
                continue;
            }
            NestChartObj parent = new NestChartObj();

            parent.setName(SOURCE_NAME_BY_COLUME.get(l1name));
            // The parent value is the stored top-level column, not the sum of its children, so the
            // two can differ.
            parent.setValue(getValueForDouble(doc, l1name));

            List<NestChartObj> children = new ArrayList<>(l2names.length);
            for (String column : l2names) {
                NestChartObj child = new NestChartObj();

                child.setName(SOURCE_NAME_BY_COLUME.get(column));
                child.setValue(getValueForDouble(doc, column));

                children.add(child);
            }
            parent.setChildren(children);

            result.add(parent);
        }

        return result;
    }

    /**
     * Top-N ranking for one requested source. It checks that the source is permitted, maps it to
     * its rank and revenue columns, and returns an empty list for a source with no mapping.
     * Targets with a type code above M2 rank their M2 subordinates by city; all others rank their
     * M0 subordinates.
     */
    @Override
    public List<RankDto> getTopRank(Manager superAdmin, Manager manager, Integer extMid, RevenueQueryParam cond) throws SolrServerException, IOException, BusinessException {
        RevenueSource source = cond.getSource();
        Manager theManager = setSourceReturnManagerWithArea(superAdmin, manager, extMid, source);

        String rankColumn = RANK_COLUMN_BY_SOURCE.get(source);
        String revenueColumn = REVENUE_COLUMN_BY_SOURCE.get(source);

        if (rankColumn == null || revenueColumn == null) {
            return Collections.emptyList();
        }

        // The threshold is strictly above M2 here, while getMyRank uses at or above M2 to choose
        // the national rank area.
        if (theManager.getType() > ManagerType.M2.getCode()) {
            return getTopRank(theManager, rankColumn, revenueColumn, cond, true);
        } else {
            return getTopRank(theManager, rankColumn, revenueColumn, cond, false);
        }
    }

    /**
     * Loads the subordinate managers of the chosen type (M2 when byCity, M0 otherwise) and queries
     * their documents for the period. It sorts by the rank column ascending and keeps rankSize
     * rows, so the smallest rank numbers are kept. It then attaches last-period ranks and names or
     * regions and sorts the result.
     */
    private List<RankDto> getTopRank(Manager manager, String rankColumn, String revenueColumn, RevenueQueryParam cond, boolean byCity) throws SolrServerException, IOException {
        Map<Integer, Manager> managerById = null;

        // The 2 passed to getSubManagerMapByMtype is used unchanged by every subordinate lookup in
        // this class.
        if (byCity) {
            managerById = getManagerDao().getSubManagerMapByMtype(manager, ManagerType.M2, 2);
        } else {
            managerById = getManagerDao().getSubManagerMapByMtype(manager, ManagerType.M0, 2);
        }

        if (MapUtils.isEmpty(managerById)) {
            return Collections.emptyList();
        }
        Integer rankSize = cond.getRankSize();

        SolrQuery param = new SolrQuery("*");
        // For an M2 manager the extra m2_id filter keeps only documents recorded under that M2, in
        // addition to the mid list.
        if (ManagerType.M2 == manager.getTypeEnum()) {
            param.addFilterQuery(SolrUtil.equal("m2_id", manager.getId()));
        }
        param.addFilterQuery(SolrUtil.or("mid", managerById.keySet()));
        setQueryTimeInterval(param, cond.getStart(), cond.getInterval());
        param.addFilterQuery(SolrUtil.equal("include_lower", byCity));
        // Sorting ascending and cutting to rankSize returns the N best-ranked documents. With
        // rankSize 5, ranks 1 to 5 are kept if they exist.
        param.addSort(rankColumn, SolrQuery.ORDER.asc);
        param.setRows(rankSize);
        param.setFields("mid", rankColumn, revenueColumn);

        QueryResponse response = getSolr().query("revenue", param);
        logSolrInfo(param, response);

        // Keyed by mid, so if two documents share a mid, the later one replaces the earlier.
        Map<Integer, RankDto> rankByMid = new HashMap<>();
        String region = StringUtils.EMPTY;

        for (SolrDocument doc : response.getResults()) {
            RankDto rankObj = new RankDto();
            rankObj.setRank((Integer) doc.get(rankColumn));
            rankObj.setValue(getValueForDouble(doc, revenueColumn));

            // The mid is cast straight to Integer here, without the 0 default of
            // getValueForInteger.
            rankByMid.put((Integer) doc.get("mid"), rankObj);
        }
        if (rankByMid.isEmpty()) {
            return Collections.emptyList();
        }
        // The previous period is DateUtils' "same date in last interval". The lookup uses the same
        // include_lower flag, so current and last ranks come from the same kind of document.
        Date lastStart = DateUtils.getSameDateInLastInterval(cond.getStart(), cond.getInterval());

        // Only mids ranked in the current period are looked up. Managers ranked last time but not
        // now do not appear.
        Map<Integer, RankDto> lastRankByMid = getRankByMid(rankByMid.keySet(), cond.getSource(), byCity, lastStart, cond.getInterval());

        Map<Integer, String> regionByMid = null;
        // City mode resolves a region per subordinate mid. The other mode computes one region for
        // the login manager and applies it to every row.
        if (byCity) {
            regionByMid = getManagerDao().getMidRegionMapByMids(managerById.keySet());
        } else {
            region = BusinessUtil.getManagerRegionV2(AreaUtils.getAreaNameByCode(manager.getAreaId(), null),
                    manager);
        }

        for (Integer mid : rankByMid.keySet()) {
            Manager checkMan = managerById.get(mid);
            if (checkMan == null) {
                continue;
            }
            String managerName = checkMan.getDisplayName();
            RankDto rankObj = rankByMid.get(mid);
            RankDto lastRankObj = lastRankByMid.get(mid);

            if (lastRankObj != null) {
                rankObj.setLastRank(lastRankObj.getRank());
            }

            // In city mode the row name is the subordinate's region, the detail reads
            // "region(manager name)" and the rank area is the fixed "全国". In the other mode the
            // name is the manager's display name and the rank area ends as the shared region,
            // because the second setRankArea call replaces the first.
            if (byCity) {
                region = regionByMid.get(mid);
                rankObj.setName(region);

                rankObj.setDetail(region + "(" + managerName + ")");
                rankObj.setRankArea("全国");
            } else {
                rankObj.setName(managerName);
                rankObj.setRankArea(managerName);

                rankObj.setRankArea(region);
            }
        }

        List<RankDto> result = new ArrayList<>(rankByMid.values());

        // Null entries sort last, then entries with a null rank. The rest are ordered by o2Rank -
        // o1Rank, which is by rank number descending: ranks 1, 3, 2 come out as 3, 2, 1.
        Collections.sort(result, new Comparator<RankDto>() {
            @Override
            public int compare(RankDto o1, RankDto o2) {
                // The null checks come first so that the unboxing subtraction at the end never
                // sees null.
                if (o1 == null) {
                    if (o2 == null) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else {
                    if (o2 == null) {
                        return -1;
                    }
                }

                Integer o1Rank = o1.getRank();
                Integer o2Rank = o2.getRank();

                if (o1Rank == null) {
                    if (o2Rank == null) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else {
                    if (o2Rank == null) {
                        return -1;
                    }
                }

                // Rank numbers are small, so this subtraction cannot overflow int.
                return o2Rank - o1Rank;
            }
        });

        return result;
    }

    /**
     * One query for the given mids at one period and include_lower flag. It returns a map from mid
     * to RankDto holding the rank, the scaled revenue and total_count as the manager count. An
     * unmapped source gives an empty map without querying, and at most ROWS_LIMIT documents are
     * read.
     */
    private Map<Integer, RankDto> getRankByMid(Collection<Integer> mids, RevenueSource source, boolean containLower, Date start, Interval interval) throws SolrServerException, IOException {
        String rankColumn = RANK_COLUMN_BY_SOURCE.get(source);
        String revenueColumn = REVENUE_COLUMN_BY_SOURCE.get(source);

        if (rankColumn == null || revenueColumn == null) {
            return Collections.emptyMap();
        }
        SolrQuery param = new SolrQuery("*");
        param.addFilterQuery(SolrUtil.or("mid", mids));
        setQueryTimeInterval(param, start, interval);
        param.addFilterQuery(SolrUtil.equal("include_lower", containLower));
        param.setFields("mid", rankColumn, revenueColumn, "total_count");
        param.setRows(ROWS_LIMIT);
        QueryResponse response = getSolr().query("revenue", param);

        logSolrInfo(param, response);

        Map<Integer, RankDto> rankByMid = new HashMap<>();

        for (SolrDocument doc : response.getResults()) {
            Integer mid = (Integer) doc.get("mid");
            RankDto rankObj = new RankDto();
            rankObj.setRank((Integer) doc.get(rankColumn));
            rankObj.setValue(getValueForDouble(doc, revenueColumn));
            // total_count is only read here, so the manager count is filled in for getMyRank and
            // for the last-rank lookups, but not for the rows built in getTopRank.
            rankObj.setManagerCount((Integer) doc.get("total_count"));
            rankByMid.put(mid, rankObj);
        }
        return rankByMid;
    }

    /**
     * Rank of the target manager alone. A manager with no document gets RankDto.emptyRankDto().
     * Types at or above M2 get the rank area "全国". Lower types get the area name from AreaUtils
     * formatted by BusinessUtil.getManagerRegionV2, and M0 additionally gets makeExceed().
     */
    @Override
    public RankDto getMyRank(Manager superAdmin, Manager manager, Integer extMid, RevenueQueryParam cond)
            throws SolrServerException, IOException, BusinessException {
        Manager theManager = setSourceReturnManagerWithArea(superAdmin, manager, extMid, cond.getSource());
        // This matches the include_lower choice in getSummary, so rank and summary for the same
        // manager read the same kind of document.
        boolean containLower = theManager.getTypeEnum() != ManagerType.M0;
        Integer mid = theManager.getId();

        Map<Integer, RankDto> rankByMid = getRankByMid(Arrays.<Integer>asList(mid), cond.getSource(), containLower, cond.getStart(), cond.getInterval());

        RankDto resultDto = rankByMid.get(mid);
        // emptyRankDto gives a fresh object for a manager with no data, so the rank area below can
        // still be set on it.
        if (resultDto == null) {
            resultDto = RankDto.emptyRankDto();
        }
        if (theManager.getType() >= ManagerType.M2.getCode()) {
            resultDto.setRankArea("全国");
        } else {
            if (theManager.getTypeEnum() == ManagerType.M0) {
                resultDto.makeExceed();
            }

            String region = AreaUtils.getAreaNameByCode(theManager.getAreaId(), null);
            resultDto.setRankArea(BusinessUtil.getManagerRegionV2(region, theManager));
        }
        return resultDto;
    }

    /**
     * Previous-period ranks for appendLastRankAndSort. It builds one row per document and per
     * column in RANK_BY_REVENUE's keys, holding only the rank, keyed by RevenueFlag(mid, revenue
     * column) in the same way as getRankDetailDataFromSolr, so that rows can be matched across
     * periods.
     */
    private Map<RevenueRankDetailDto.RevenueFlag, Map<String, Object>> getRankDetailByMids(Collection<Integer> mids, Date start, Interval interval, boolean containLower)
            throws SolrServerException, IOException {
        SolrQuery param = new SolrQuery("*");

        param.addFilterQuery(SolrUtil.or("mid", mids));
        setQueryTimeInterval(param, start, interval);
        param.addFilterQuery(SolrUtil.equal("include_lower", containLower));
        param.setFields(ArrayUtils.add(RANK_RELATED_COLUMN, "mid"));
        param.setRows(ROWS_LIMIT);
        QueryResponse response = getSolr().query("revenue", param);

        logSolrInfo(param, response);

        if (response.getResults().getNumFound() == 0) {
            return Collections.emptyMap();
        }

        Map<RevenueRankDetailDto.RevenueFlag, Map<String, Object>> dataByFlag = new HashMap<>();
        for (SolrDocument doc : response.getResults()) {
            Integer mid = getValueForInteger(doc, "mid");
            // It loops over all of RANK_BY_REVENUE's keys, not only the caller's permitted
            // columns. Extra keys are harmless because lookups are driven by the current-period
            // rows.
            for (String column : RANK_BY_REVENUE.keySet()) {
                Map<String, Object> row = new HashMap<>();

                RevenueFlag flag = new RevenueFlag(mid, column);
                RevenueRankDetailDto.setRank(row, (Integer) doc.get(RANK_BY_REVENUE.get(column)));
                dataByFlag.put(flag, row);
            }
        }
        return dataByFlag;
    }

    /**
     * Rank detail for M0 and M1 targets. An M0 target covers only itself, and an M1 target covers
     * its M0 subordinates. It reads the include_lower=false documents one page at a time, builds
     * one row per manager and permitted column, then adds last ranks and sorts.
     */
    private ListWithColumnExporter getRankDetailForM1(Manager manager, List<String> availableRevenues, RevenueQueryParam cond, PageDto pageDto) throws SolrServerException, IOException {
        Map<Integer, Manager> managerById = null;
        // An M0 target has no M0 subordinates, so it is wrapped in a one-entry map to reuse the
        // same query path.
        if (manager.getTypeEnum() == ManagerType.M0) {
            managerById = new HashMap<>(1);
            managerById.put(manager.getId(), manager);
        } else {
            managerById = getManagerDao().getSubManagerMapByMtype(manager, ManagerType.M0, 2);
        }
        RevenueRankDetailDto resultDto = new RevenueRankDetailDto(ManagerType.M1);

        if (MapUtils.isEmpty(managerById)) {
            return resultDto;
        }
        Date start = cond.getStart();
        Interval interval = cond.getInterval();

        resultDto.setStartTime(start);
        resultDto.setEndTime(DateUtils.getLastDayOfIntervalEndToday(start, interval));

        // Passing false reads each M0 manager's own documents. The M2-only m2_id filter inside
        // getRankDetailResponse does not apply to these target types.
        QueryResponse response = getRankDetailResponse(manager, managerById.keySet(), start, interval, false, pageDto);

        if (response.getResults().getNumFound() == 0) {
            return resultDto;
        }

        // managerById supplies display names. Every returned mid is in it, because the query
        // filtered on its key set.
        Map<RevenueFlag, Map<String, Object>> dataByFlag = getRankDetailDataFromSolr(availableRevenues, response.getResults(), managerById);

        resultDto.setData(appendLastRankAndSort(dataByFlag, managerById.keySet(), start, interval, false));

        return resultDto;
    }

    /**
     * Rank detail for an M2 target across its M0 subordinates, restricted by m2_id. Each row also
     * gets the manager's duty type description, with DutyType.TUOZHAN as the default, and the
     * display name of the M1 parent when that parent is among the target's M1 subordinates.
     */
    private ListWithColumnExporter getRankDetailForM2(Manager manager, List<String> availableRevenues, RevenueQueryParam cond, PageDto pageDto) throws SolrServerException, IOException {
        Map<Integer, Manager> managerById = getManagerDao().getSubManagerMapByMtype(manager, ManagerType.M0, 2);
        Map<Integer, Manager> m1ManagerById = getManagerDao().getSubManagerMapByMtype(manager, ManagerType.M1, 2);

        RevenueRankDetailDto resultDto = new RevenueRankDetailDto(ManagerType.M2);

        if (MapUtils.isEmpty(managerById)) {
            return resultDto;
        }
        Date start = cond.getStart();
        Interval interval = cond.getInterval();

        resultDto.setStartTime(start);
        resultDto.setEndTime(DateUtils.getLastDayOfIntervalEndToday(start, interval));

        QueryResponse response = getRankDetailResponse(manager, managerById.keySet(), start, interval, false, pageDto);

        if (response.getResults().getNumFound() == 0) {
            return resultDto;
        }

        Map<RevenueFlag, Map<String, Object>> dataByFlag = getRankDetailDataFromSolr(availableRevenues, response.getResults(), managerById);

        // Managers with no duty type show the TUOZHAN description rather than an empty cell.
        String defaultMType = DutyType.TUOZHAN.getDesc();
        for (RevenueFlag fl : dataByFlag.keySet()) {
            Map<String, Object> row = dataByFlag.get(fl);
            Integer mid = fl.getMid();
            Manager tmpManager = managerById.get(mid);
            if (tmpManager == null) {
                continue;
            }
            DutyType dutyType = tmpManager.getDutyTypeEnum();
            String tmpType = dutyType == null ? defaultMType : dutyType.getDesc();
            RevenueRankDetailDto.setManagerType(row, tmpType);

            // The parent is found through parentId in the M1 subordinate map, so an M0 whose
            // parent is not an M1 under this target gets no parent name.
            Manager parentManager = m1ManagerById.get(tmpManager.getParentId());
            if (parentManager != null) {
                RevenueRankDetailDto.setParentName(row, parentManager.getDisplayName());
            }
        }

        resultDto.setData(appendLastRankAndSort(dataByFlag, managerById.keySet(), start, interval, false));

        return resultDto;
    }

    /**
     * Rank detail for targets above M2, across their M2 subordinates, using include_lower=true
     * documents. Each row also gets the subordinate's region from getMidRegionMapByMids.
     */
    private ListWithColumnExporter getRankDetailForM2Upper(Manager manager, List<String> availableRevenues, RevenueQueryParam cond, PageDto pageDto) throws SolrServerException, IOException {
        Map<Integer, Manager> managerById = getManagerDao().getSubManagerMapByMtype(manager, ManagerType.M2, 2);
        RevenueRankDetailDto resultDto = new RevenueRankDetailDto(ManagerType.M3);

        if (MapUtils.isEmpty(managerById)) {
            return resultDto;
        }
        Date start = cond.getStart();
        Interval interval = cond.getInterval();

        resultDto.setStartTime(start);
        resultDto.setEndTime(DateUtils.getLastDayOfIntervalEndToday(start, interval));

        // true reads each M2 subordinate's documents that include their lower levels, matching the
        // city ranking in getTopRank.
        QueryResponse response = getRankDetailResponse(manager, managerById.keySet(), start, interval, true, pageDto);

        if (response.getResults().getNumFound() == 0) {
            return resultDto;
        }

        Map<RevenueFlag, Map<String, Object>> dataByFlag = getRankDetailDataFromSolr(availableRevenues, response.getResults(), managerById);


        // Mids without a region get a null area value.
        Map<Integer, String> regionByMid = getManagerDao().getMidRegionMapByMids(managerById.keySet());
        for (RevenueFlag fl : dataByFlag.keySet()) {
            Map<String, Object> row = dataByFlag.get(fl);
            Integer mid = fl.getMid();
            String area = regionByMid.get(mid);
            RevenueRankDetailDto.setArea(row, area);
        }

        resultDto.setData(appendLastRankAndSort(dataByFlag, managerById.keySet(), start, interval, true));

        return resultDto;
    }

    /**
     * Adds last-period ranks to the current rows, then sorts them. A row whose RevenueFlag has no
     * match in the previous period keeps no last rank. The sort puts mids in descending order;
     * within a mid, rows whose type equals RevenueSource.ALL's description come last, and the rest
     * are in descending collation order.
     */
    private List<Map<String, Object>> appendLastRankAndSort(Map<RevenueFlag, Map<String, Object>> dataByFlag, Collection<Integer> mids, Date start, Interval interval,
                                                            boolean containLower)
            throws SolrServerException, IOException {
        // The previous period uses the same mids and include_lower flag but no paging, so last
        // ranks are found even for rows on later pages.
        Map<RevenueFlag, Map<String, Object>> lastRankDataByFlag =
                getRankDetailByMids(mids, DateUtils.getSameDateInLastInterval(start, interval), interval, containLower);

        for (RevenueFlag fl : dataByFlag.keySet()) {
            Map<String, Object> row = dataByFlag.get(fl);
            Map<String, Object> lastRow = lastRankDataByFlag.get(fl);

            if (lastRow == null) {
                continue;
            }
            Integer lastRank = RevenueRankDetailDto.getRank(lastRow);
            RevenueRankDetailDto.setLaskRank(row, lastRank);
        }
        List<Map<String, Object>> data = new ArrayList<>(dataByFlag.values());
        // The comparator reads the mid through RevenueManagerDetailDto.getMid and the type through
        // RevenueRankDetailDto.getType, so rows must carry both keys, as getRankDetailDataFromSolr
        // sets them.
        Collections.sort(data, new Comparator<Map<String, Object>>() {

            @Override
            public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                Integer o1Mid = RevenueManagerDetailDto.getMid(o1);
                Integer o2Mid = RevenueManagerDetailDto.getMid(o2);

                // Descending by mid: rows for mid 12 come before rows for mid 7. A null mid would
                // fail when unboxed.
                int result = o2Mid - o1Mid;
                if (result != 0) {
                    return result;
                }

                String o1Value = RevenueRankDetailDto.getType(o1);
                String o2Value = RevenueRankDetailDto.getType(o2);

                // CollationKey gives a locale-aware order for Chinese type names, which plain
                // String.compareTo would order by code point.
                CollationKey o1Key = collator.getCollationKey(o1Value);
                CollationKey o2Key = collator.getCollationKey(o2Value);

                // The ALL row is pushed after every other row of the same manager.
                if (o1Value.equals(RevenueSource.ALL.getDesc())) {
                    return 1;
                }
                if (o2Value.equals(RevenueSource.ALL.getDesc())) {
                    return -1;
                }
                return o2Key.compareTo(o1Key);
            }

        });
        return data;
    }

    /**
     * Builds one row per document and per permitted top-level column, holding the type name,
     * scaled revenue, manager display name, the rank from that column's RANK_BY_REVENUE entry, and
     * the mid. Keys are RevenueFlag(mid, column), so each mid and column pair appears once.
     */
    private Map<RevenueRankDetailDto.RevenueFlag, Map<String, Object>> getRankDetailDataFromSolr(
            List<String> avaliableRevenues, SolrDocumentList docs, final Map<Integer, Manager> managerById) {
        Map<RevenueRankDetailDto.RevenueFlag, Map<String, Object>> dataByFlag = new HashMap<>();
        for (SolrDocument doc : docs) {
            Integer mid = getValueForInteger(doc, "mid");
            for (String column : avaliableRevenues) {
                Map<String, Object> row = new HashMap<>();

                RevenueFlag flag = new RevenueFlag(mid, column);
                RevenueRankDetailDto.setRevenueType(row, SOURCE_NAME_BY_COLUME.get(column));
                RevenueRankDetailDto.setRevenue(row, getValueForDouble(doc, column));
                // managerById.get(mid) is dereferenced directly. This relies on the query having
                // filtered on exactly these mids.
                RevenueRankDetailDto.setName(row, managerById.get(mid).getDisplayName());
                RevenueRankDetailDto.setRank(row, (Integer) doc.get(RANK_BY_REVENUE.get(column)));
                RevenueRankDetailDto.setMid(row, mid);

                dataByFlag.put(flag, row);
            }
        }
        return dataByFlag;
    }

    /**
     * Shared query for the rank-detail methods. It filters on the mids, on the m2_id for an M2
     * manager, on the period and on include_lower, and returns the rank-related columns plus mid.
     * With a pageDto it costs two Solr round trips: a count, then the requested page.
     */
    private QueryResponse getRankDetailResponse(Manager manager, Collection<Integer> mids, Date start, Interval interval,
                                                boolean containLower, PageDto pageDto) throws SolrServerException, IOException {
        SolrQuery param = new SolrQuery("*");

        param.addFilterQuery(SolrUtil.or("mid", mids));
        if (ManagerType.M2 == manager.getTypeEnum()) {
            param.addFilterQuery(SolrUtil.equal("m2_id", manager.getId()));
        }
        setQueryTimeInterval(param, start, interval);
        param.addFilterQuery(SolrUtil.equal("include_lower", containLower));
        param.setFields(ArrayUtils.add(RANK_RELATED_COLUMN, "mid"));
        // Paging path: the count must be known before pageDto.validate() so that page number and
        // size can be checked against it before the offset is computed.
        if (pageDto != null) {
            // rows=0 returns only numFound, so the count query transfers no documents.
            param.setRows(0);
            pageDto.setCount((int) getSolr().query("revenue", param).getResults().getNumFound());
            pageDto.validate();
            param.setStart((pageDto.getPageNum() - 1) * pageDto.getPageSize());
            param.setRows(pageDto.getPageSize());
        } else {
            param.setRows(ROWS_LIMIT);
        }
        QueryResponse response = getSolr().query("revenue", param);
        logSolrInfo(param, response);
        return response;
    }

    /**
     * Chooses the rank-detail layout by target type: M0 and M1 together, M2 alone, and M3 to M5
     * together.
     */
    @Override
    public ListWithColumnExporter getSubRankDetail(Manager superAdmin, Manager manager, Integer extMid, RevenueQueryParam cond, PageDto pageDto)
            throws SolrServerException, IOException, BusinessException {
        List<RevenueSource> availableSources = Lists.newArrayList();

        Manager theManager = setAvailableRevenueSourceReturnWithManager(superAdmin, manager, extMid, null, availableSources);
        List<String> l1RevenueColumns = getAvailableL1RevenueColumns(availableSources);

        ManagerType managerType = theManager.getTypeEnum();
        // Any type without a case falls through to an empty RevenueRankDetailDto.
        switch (managerType) {
            case M0:
            case M1:
                return getRankDetailForM1(theManager, l1RevenueColumns, cond, pageDto);
            case M2:
                return getRankDetailForM2(theManager, l1RevenueColumns, cond, pageDto);
            case M3:
            case M4:
            case M5:
                return getRankDetailForM2Upper(theManager, l1RevenueColumns, cond, pageDto);
        }

        // Reached only for types not listed in the switch.
        return new RevenueRankDetailDto();
    }

    /**
     * Source breakdown for one manager. The permission check uses cond's source as destRs, so a
     * source the caller may not see fails with NO_PERMISSION. theManager only scopes the queries
     * through setManagerQuery, while cond.getMid() picks the manager being analysed. VIP sources
     * and the listed common sources go to separate builders.
     */
    @Override
    public ListWithColumnDefsDto getAnalysis(Manager superAdmin, Manager loginManager, Integer extMid, RevenueQueryParam cond)
            throws SolrServerException, IOException, BusinessException {
        RevenueSource source = cond.getSource();

        Manager theManager = setAvailableRevenueSourceReturnWithManager(superAdmin, loginManager, extMid, source, null);
        // The analysed manager comes from cond and must exist, otherwise PARAM_ERROR is thrown.
        // The scoping filters then limit which of its documents can match.
        Manager manager = getManagerDao().getById(cond.getMid(), true);
        if (manager == null) {
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "师资参数错误"));
        }

        switch (source) {
            case T_VIP:
            case O_VIP:
                return getVipAnalysis(theManager, manager, cond);
            case AD:
            case MANAGEMENT:
            case OFFLINE_ACTIVITY:
            case SERVICE:
            case BAIJIABAO:
            case TIANXIAO:
            case SHANGXUEYUAN:
            case CPS:
            case ONLINE_SERVICE:
            case POUNDAGE:
            case OFFLINE_CPS:
                return getCommonAnalysis(theManager, manager, cond);
        }

        // Any source not listed in the switch is rejected here rather than returning an empty
        // result.
        throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "收入来源参数错误"));
    }

    /**
     * Maps a common source to its total column; an unmapped source gives an empty non-VIP DTO. A
     * null addition flag also gives an empty DTO. true sums child-interval documents over a range,
     * and false reads one child-interval document.
     */
    private RevenueAnalysisDto getCommonAnalysis(Manager loginManager, Manager manager, RevenueQueryParam cond)
            throws SolrServerException, IOException {
        String totalColumn;
        switch (cond.getSource()) {
            case AD:
                totalColumn = "ad_revenue";
                break;
            case MANAGEMENT:
                totalColumn = "management_revenue";
                break;
            case OFFLINE_ACTIVITY:
                totalColumn = "offline_activity_revenue";
                break;
            case SERVICE:
                totalColumn = "service_revenue";
                break;
            case BAIJIABAO:
                totalColumn = "baijiabao_revenue";
                break;
            case TIANXIAO:
                totalColumn = "tianxiao_revenue";
                break;
            case SHANGXUEYUAN:
                totalColumn = "shangxueyuan_revenue";
                break;
            case CPS:
                totalColumn = "cps_revenue";
                break;
            case ONLINE_SERVICE:
                totalColumn = "online_service_revenue";
                break;
            case POUNDAGE:
                totalColumn = "poundage_revenue";
                break;
            case OFFLINE_CPS:
                totalColumn = "offline_cps_revenue";
                break;
            default:
                return new RevenueAnalysisDto(false);
        }
        // Boolean, not boolean: a request that omits the flag gets an empty result instead of a
        // NullPointerException.
        Boolean addition = cond.getAddition();
        if (addition == null) {
            return new RevenueAnalysisDto(false);
        }

        if (addition) {
            return getCommonAdditionAnalysis(loginManager, manager, totalColumn, cond);
        } else {
            return getCommonSingleAnalysis(loginManager, manager, totalColumn, cond);
        }
    }

    /**
     * Uses SUB_REVENUE_BY_L1 for the second-level columns and asks Solr for field stats, meaning
     * sums, over every child-interval document in the range for both those columns and the total
     * column. Each row's percent is its sum against the total column's sum, followed by a total
     * row.
     */
    private RevenueAnalysisDto getCommonAdditionAnalysis(Manager loginManager, Manager manager, String totalColumn, RevenueQueryParam cond)
            throws SolrServerException, IOException {
        String[] l2RevenueColumns = SUB_REVENUE_BY_L1.get(totalColumn);

        String[] queryColumns = (String[]) ArrayUtils.add(l2RevenueColumns, totalColumn);
        QueryResponse response = getAdditionAnalysisResponse(cond.getStart(), cond.getInterval(), loginManager, manager, cond.getContainLower(), queryColumns);
        Map<String, FieldStatsInfo> statsByField = response.getFieldStatsInfo();

        RevenueAnalysisDto resultDto = new RevenueAnalysisDto(queryColumns.length, false);
        List<Map<String, Object>> data = resultDto.getData();

        // The denominator is the stored total column's sum, not the sum of its second-level
        // columns. A total of 1000 and a sub-column of 250 give "25.0%".
        Double totalRevenue = getStatValueForDouble(statsByField, totalColumn);

        // A zero total returns an empty DTO, which also avoids dividing by zero.
        if (totalRevenue == 0) {
            return new RevenueAnalysisDto(false);
        }
        for (String column : l2RevenueColumns) {
            Map<String, Object> row = new HashMap<>();

            Double revenue = getStatValueForDouble(statsByField, column);
            RevenueAnalysisDto.setType(row, SOURCE_NAME_BY_COLUME.get(column));
            RevenueAnalysisDto.setRevenue(row, revenue);
            // The percent text is built the same way as in getSummary: String.valueOf of the
            // ArithUtil.div result plus "%".
            RevenueAnalysisDto.setPercent(row, String.valueOf(ArithUtil.div(revenue * 100, totalRevenue)) + "%");

            data.add(row);
        }

        //总计
        Map<String, Object> row = new HashMap<>();
        RevenueAnalysisDto.setType(row, "总计");
        RevenueAnalysisDto.setRevenue(row, totalRevenue);
        RevenueAnalysisDto.setPercent(row, "100%");
        data.add(row);
        return resultDto;
    }

    /**
     * Reads the single document of the child interval that starts at the request start: for a
     * QUARTER or YEAR request, the month beginning at start; otherwise the day beginning at start.
     * It builds the same rows as the addition variant from that one document.
     */
    private RevenueAnalysisDto getCommonSingleAnalysis(Manager loginManager, Manager manager, String totalColumn, RevenueQueryParam cond)
            throws SolrServerException, IOException {
        Interval interval = cond.getInterval();
        Date time = cond.getStart();
        // The child interval, not the requested one, is passed to the query, so
        // setQueryTimeInterval matches a child-period document.
        Interval tempInterval = getChildInterval(interval);
        String[] l2RevenueColumns = SUB_REVENUE_BY_L1.get(totalColumn);

        String[] queryColumns = (String[]) ArrayUtils.add(l2RevenueColumns, totalColumn);
        QueryResponse response = getSingleAnalysisResponse(time, tempInterval, loginManager, manager, cond.getContainLower(), queryColumns);
        // No document gives an empty DTO. This check comes before get(0), which would fail on an
        // empty list.
        if (response.getResults().getNumFound() == 0) {
            return new RevenueAnalysisDto(false);
        }
        SolrDocument doc = response.getResults().get(0);

        RevenueAnalysisDto resultDto = new RevenueAnalysisDto(queryColumns.length, false);
        List<Map<String, Object>> data = resultDto.getData();

        Double totalRevenue = getValueForDouble(doc, totalColumn);

        if (totalRevenue == 0) {
            return new RevenueAnalysisDto(false);
        }
        for (String column : l2RevenueColumns) {
            Map<String, Object> row = new HashMap<>();

            Double revenue = getValueForDouble(doc, column);
            RevenueAnalysisDto.setType(row, SOURCE_NAME_BY_COLUME.get(column));
            RevenueAnalysisDto.setRevenue(row, revenue);
            RevenueAnalysisDto.setPercent(row, String.valueOf(ArithUtil.div(revenue * 100, totalRevenue)) + "%");

            data.add(row);
        }

        //总计
        Map<String, Object> row = new HashMap<>();
        RevenueAnalysisDto.setType(row, "总计");
        RevenueAnalysisDto.setRevenue(row, totalRevenue);
        RevenueAnalysisDto.setPercent(row, "100%");
        data.add(row);
        return resultDto;
    }

    /**
     * Sends VIP sources to the addition or single builder. A null addition flag gives an empty VIP
     * DTO, marked by the true flag.
     */
    private RevenueAnalysisDto getVipAnalysis(Manager loginManager, Manager manager, RevenueQueryParam cond)
            throws SolrServerException, IOException {
        Boolean addition = cond.getAddition();
        if (addition == null) {
            return new RevenueAnalysisDto(true);
        }

        if (addition) {
            return getVipAdditionAnalysis(loginManager, manager, cond);
        } else {
            return getVipSingleAnalysis(loginManager, manager, cond);
        }
    }

    /**
     * Single-period VIP breakdown. For each revenue column in the source's count-by-revenue map it
     * reads the paired count column and the revenue, and adds a row with count, revenue and
     * percent of the total column. It ends with a total row whose count is the sum of the counts.
     * Rows follow the map's own iteration order.
     */
    private RevenueAnalysisDto getVipSingleAnalysis(Manager loginManager, Manager manager, RevenueQueryParam cond)
            throws SolrServerException, IOException {
        String totalColumn;
        Map<String, String> countColumnByRevenue;
        String[] revenueAndCountColumns;
        switch (cond.getSource()) {
            case T_VIP:
                totalColumn = "teacher_vip_revenue";
                countColumnByRevenue = TVIP_COUNT_BY_REVENUE;
                revenueAndCountColumns = (String[]) ArrayUtils.add(TVIP_COUNT_AND_REVENUE, totalColumn);
                break;
            case O_VIP:
                totalColumn = "org_vip_revenue";
                countColumnByRevenue = OVIP_COUNT_BY_REVENUE;
                revenueAndCountColumns = (String[]) ArrayUtils.add(OVIP_COUNT_AND_REVENUE, totalColumn);
                break;
            default:
                return new RevenueAnalysisDto(true);
        }
        Interval interval = cond.getInterval();
        Date time = cond.getStart();
        Interval tempInterval = getChildInterval(interval);

        QueryResponse response = getSingleAnalysisResponse(time, tempInterval, loginManager, manager, cond.getContainLower(),
                revenueAndCountColumns);
        if (response.getResults().getNumFound() == 0) {
            return new RevenueAnalysisDto(true);
        }

        SolrDocument doc = response.getResults().get(0);

        RevenueAnalysisDto resultDto = new RevenueAnalysisDto(revenueAndCountColumns.length, true);
        List<Map<String, Object>> data = resultDto.getData();
        Double totalRevenue = getValueForDouble(doc, totalColumn);

        if (totalRevenue == 0) {
            return new RevenueAnalysisDto(true);
        }
        // Counts are added up as the rows are built, so the total row's count is the sum of the
        // shown rows, not a stored total.
        Integer totalCount = 0;
        for (String column : countColumnByRevenue.keySet()) {
            Map<String, Object> row = new HashMap<>();

            Integer count = getValueForInteger(doc, countColumnByRevenue.get(column));
            totalCount += count;
            Double revenue = getValueForDouble(doc, column);

            RevenueAnalysisDto.setType(row, SOURCE_NAME_BY_COLUME.get(column));
            RevenueAnalysisDto.setCount(row, count);
            RevenueAnalysisDto.setRevenue(row, revenue);
            // As in the common breakdown, the percent is measured against the stored total column,
            // not against the sum of the listed revenues.
            RevenueAnalysisDto.setPercent(row, String.valueOf(ArithUtil.div(revenue * 100, totalRevenue)) + "%");

            data.add(row);
        }

        //总计
        Map<String, Object> row = new HashMap<>();
        RevenueAnalysisDto.setType(row, "总计");
        RevenueAnalysisDto.setCount(row, totalCount);
        RevenueAnalysisDto.setRevenue(row, totalRevenue);
        RevenueAnalysisDto.setPercent(row, "100%");
        data.add(row);

        return resultDto;
    }

    /**
     * Range VIP breakdown: the same rows as the single variant, but with revenues and counts taken
     * from Solr field-stats sums over every child-interval document in the range. Count sums are
     * truncated to int.
     */
    private RevenueAnalysisDto getVipAdditionAnalysis(Manager loginManager, Manager manager, RevenueQueryParam cond)
            throws SolrServerException, IOException {
        String totalColumn;
        Map<String, String> countColumnByRevenue;
        String[] revenueAndCountColumns;
        switch (cond.getSource()) {
            case T_VIP:
                totalColumn = "teacher_vip_revenue";
                countColumnByRevenue = TVIP_COUNT_BY_REVENUE;
                revenueAndCountColumns = (String[]) ArrayUtils.add(TVIP_COUNT_AND_REVENUE, totalColumn);
                break;
            case O_VIP:
                totalColumn = "org_vip_revenue";
                countColumnByRevenue = OVIP_COUNT_BY_REVENUE;
                revenueAndCountColumns = (String[]) ArrayUtils.add(OVIP_COUNT_AND_REVENUE, totalColumn);
                break;
            default:
                return new RevenueAnalysisDto(true);
        }

        // Only the stats are used from this response, even though documents are also requested up
        // to ROWS_LIMIT.
        QueryResponse response = getAdditionAnalysisResponse(cond.getStart(), cond.getInterval(), loginManager, manager, cond.getContainLower(),
                revenueAndCountColumns);
        Map<String, FieldStatsInfo> statsByField = response.getFieldStatsInfo();

        RevenueAnalysisDto resultDto = new RevenueAnalysisDto(revenueAndCountColumns.length, true);
        List<Map<String, Object>> data = resultDto.getData();

        Double totalRevenue = getStatValueForDouble(statsByField, totalColumn);
        if (totalRevenue == 0) {
            return new RevenueAnalysisDto(true);
        }
        Integer totalCount = 0;
        for (String column : countColumnByRevenue.keySet()) {
            Map<String, Object> row = new HashMap<>();

            // The count comes from the count column paired in the map, while the revenue comes
            // from the map key itself.
            Integer count = getStatValueForInteger(statsByField, countColumnByRevenue.get(column));
            totalCount += count;
            Double revenue = getStatValueForDouble(statsByField, column);

            RevenueAnalysisDto.setType(row, SOURCE_NAME_BY_COLUME.get(column));
            RevenueAnalysisDto.setCount(row, count);
            RevenueAnalysisDto.setRevenue(row, revenue);
            RevenueAnalysisDto.setPercent(row, String.valueOf(ArithUtil.div(revenue * 100, totalRevenue)) + "%");

            data.add(row);
        }

        //总计
        Map<String, Object> row = new HashMap<>();
        RevenueAnalysisDto.setType(row, "总计");
        RevenueAnalysisDto.setCount(row, totalCount);
        RevenueAnalysisDto.setRevenue(row, totalRevenue);
        RevenueAnalysisDto.setPercent(row, "100%");
        data.add(row);

        return resultDto;
    }

    /**
     * One child-period document query for the analysed manager, scoped by the login manager
     * through setManagerQuery. No row count is set, so Solr's default applies, and callers read
     * only the first hit.
     */
    private QueryResponse getSingleAnalysisResponse(Date time, Interval interval, Manager loginManager, Manager manager,
                                                    boolean containLower,
                                                    String... columns) throws SolrServerException, IOException {
        SolrQuery param = new SolrQuery("*");
        setQueryTimeInterval(param, time, interval);

        setManagerQuery(param, loginManager, manager);

        param.addFilterQuery(SolrUtil.equal("include_lower", containLower));
        param.setFields(columns);

        QueryResponse response = getSolr().query("revenue", param);
        logSolrInfo(param, response);

        return response;
    }

    /**
     * Range query used for field statistics. It runs from the first day of the requested interval
     * containing time to the end that DateUtils.getLastDayOfIntervalEndToday gives for the child
     * interval. Only documents of the child interval type, for example monthly documents for a
     * YEAR request, are summed.
     */
    private QueryResponse getAdditionAnalysisResponse(Date time, Interval interval, Manager loginManager, Manager manager,
                                                      boolean containLower, String... columns) throws SolrServerException, IOException {
        Interval tempInterval = getChildInterval(interval);

        // The begin date uses the requested interval, while the end date uses the child interval,
        // both at the same time value.
        Date begin = DateUtils.getFirstDayOfInterval(time, interval);
        Date end = DateUtils.getLastDayOfIntervalEndToday(time, tempInterval);

        String bottom = ThreadLocalHelper.getUtcSolrDateFormat().format(begin);
        String top = ThreadLocalHelper.getUtcSolrDateFormat().format(end);

        SolrQuery param = new SolrQuery("*");
        param.addFilterQuery(SolrUtil.equal("stat_type", tempInterval.getCode()));
        param.addFilterQuery(SolrUtil.range("start_time", SolrUtil.RangeType.INCLUDE_BOTTOM_INCLUDE_TOP,
                bottom, top));
        setManagerQuery(param, loginManager, manager);

        param.addFilterQuery(SolrUtil.equal("include_lower", containLower));

        // addGetFieldStatistics turns on the Solr stats component for these fields. The sums are
        // read through getFieldStatsInfo, not from the documents.
        param.addGetFieldStatistics(columns);
        param.setRows(ROWS_LIMIT);
        QueryResponse response = getSolr().query("revenue", param);
        logSolrInfo(param, response);

        return response;
    }

    /**
     * Always filters on the analysed mid. M1 to M5 logins are also limited to documents under
     * their own id at that level, and M0 logins to their own documents.
     */
    private void setManagerQuery(SolrQuery param, Manager loginManager, Manager manager) {
        param.addFilterQuery(SolrUtil.equal("mid", manager.getId()));
        Integer loginMid = loginManager.getId();
        switch (loginManager.getTypeEnum()) {
            case M2:
                param.addFilterQuery(SolrUtil.equal("m2_id", loginMid));
                break;
            case M5:
                param.addFilterQuery(SolrUtil.equal("m5_id", loginMid));
                break;
            case M4:
                param.addFilterQuery(SolrUtil.equal("m4_id", loginMid));
                break;
            case M3:
                param.addFilterQuery(SolrUtil.equal("m3_id", loginMid));
                break;
            case M1:
                param.addFilterQuery(SolrUtil.equal("m1_id", loginMid));
                break;
            // The mid filter was already added for the analysed manager above, and filter queries
            // combine as an AND. For an M0 login this one therefore matches nothing unless the
            // analysed manager is the login itself.
            case M0:
                param.addFilterQuery(SolrUtil.equal("mid", loginMid));
                break;
            default:
                break;
        }
    }

    /**
     * Time series for the target manager. It reads every child-interval document between start and
     * the end of the interval, makes one row per document keyed by its start_time with one value
     * per permitted source, then has completeTimeDetail fill in missing periods or accumulate
     * running values.
     */
    @Override
    public List<Map<String, Object>> getTimeDetail(Manager superAdmin, Manager manager, Integer extMid, Date start, Interval interval, boolean addition)
            throws SolrServerException, IOException, BusinessException {
        List<RevenueSource> availableRevenues = Lists.newArrayList();
        Manager theManager = setAvailableRevenueSourceReturnWithManager(superAdmin, manager, extMid, null, availableRevenues);
        List<String> l1RevenueColumns = getAvailableL1RevenueColumns(availableRevenues);

        // The end is fixed here and reused by completeTimeDetail as the stopping point of the
        // walk.
        Date end = DateUtils.getLastDayOfIntervalEndToday(start, interval);
        String bottom = ThreadLocalHelper.getUtcSolrDateFormat().format(start);
        String top = ThreadLocalHelper.getUtcSolrDateFormat().format(end);

        Interval tempInterval = getChildInterval(interval);

        SolrQuery param = new SolrQuery("*");
        param.addFilterQuery(SolrUtil.equal("stat_type", tempInterval.getCode()));
        param.addFilterQuery(SolrUtil.range("start_time", SolrUtil.RangeType.INCLUDE_BOTTOM_INCLUDE_TOP,
                bottom, top));
        // As in getSummary, M0 targets read their include_lower=false documents and every other
        // type reads its include_lower=true documents.
        param.addFilterQuery(SolrUtil.equal("include_lower", ManagerType.M0 != theManager.getTypeEnum()));
        param.addFilterQuery(SolrUtil.equal("mid", theManager.getId()));
        // start_time is requested alongside the permitted columns, because rows are keyed by it.
        param.setFields(ArrayUtils.add(l1RevenueColumns.toArray(new String[0]), "start_time"));
        param.setRows(ROWS_LIMIT);
        QueryResponse response = getSolr().query("revenue", param);
        logSolrInfo(param, response);

        Map<Date, Map<String, Object>> dataByTime = new HashMap<>();
        for (SolrDocument doc : response.getResults()) {
            Map<String, Object> row = new HashMap<>();
            // The row key is the Date from SolrJ. completeTimeDetail matches rows by Date equality
            // with its own Calendar steps, so stored start times have to fall exactly on those
            // steps to be merged instead of duplicated.
            Date time = (Date) doc.get("start_time");

            RevenueManagerDetailDto.setDate(row, time);
            setRevenue(row, doc, availableRevenues);
            dataByTime.put(time, row);
        }
        // The child interval, not the requested one, decides whether the walk steps by month or by
        // day.
        return completeTimeDetail(dataByTime, start, end, tempInterval, addition);
    }

    /**
     * QUARTER and YEAR break down into months. Every other interval, MONTH included, breaks down
     * into days.
     */
    private Interval getChildInterval(Interval interval) {
        if (Interval.QUARTER == interval || Interval.YEAR == interval) {
            return Interval.MONTH;
        }
        return Interval.DAY;
    }

    /**
     * Walks the calendar from start to end in month steps when interval is MONTH and day steps
     * otherwise, making sure each step has a row. Without addition, missing steps get an empty
     * row. With addition, each step's row is built from or combined with the previous step's row.
     * Rows come back in HashMap order, not by date.
     */
    private List<Map<String, Object>> completeTimeDetail(Map<Date, Map<String, Object>> dataByTime, Date start, Date end, Interval interval, boolean addition) {
        Date lastDate = start;

        // A row for start is created first, so the first step of the walk always has a previous
        // row to build on.
        if (!dataByTime.containsKey(lastDate)) {
            dataByTime.put(lastDate, RevenueManagerDetailDto.newTimeDetail(lastDate));
        }

        // A one-point range skips the walk and returns just the start row, along with any other
        // rows already in the map.
        if (start.equals(end)) {
            return new ArrayList<>(dataByTime.values());
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(start);

        int calTag;
        // Calendar.MONTH steps keep the day of the month, and DAY_OF_MONTH steps roll over month
        // ends through Calendar.add.
        if (Interval.MONTH == interval) {
            calTag = Calendar.MONTH;
        } else {
            calTag = Calendar.DAY_OF_MONTH;
        }

        cal.add(calTag, 1);//按月或按天加1
        Date thisDate = cal.getTime();

        while (!thisDate.after(end)) {
            Map<String, Object> lastRow = dataByTime.get(lastDate);
            // With addition, every step combines with lastRow. Walking in date order is what makes
            // the values accumulate from start onward.
            if (addition) {
                Map<String, Object> row = dataByTime.get(thisDate);
                if (row == null) {
                    row = RevenueManagerDetailDto.newTimeDetail(thisDate, lastRow);
                    dataByTime.put(thisDate, row);
                } else {
                    RevenueManagerDetailDto.addRevenue(row, lastRow);
                }
            } else {
                // Without addition, existing document rows are left as they are and only gaps are
                // filled.
                if (!dataByTime.containsKey(thisDate)) {
                    dataByTime.put(thisDate, RevenueManagerDetailDto.newTimeDetail(thisDate));
                }
            }
            // cal still holds thisDate, so this moves lastDate to the step just handled before cal
            // advances.
            lastDate = cal.getTime();

            cal.add(calTag, 1);
            thisDate = cal.getTime();
        }
        // Document rows dated after end remain in the map and are returned as well.
        return new ArrayList<>(dataByTime.values());
    }

    /**
     * Detail table for one manager and its direct subordinates over one period. When mid is given
     * it must be a sub-account of the target. Non-M0 parents, or no mid at all, give a self row
     * plus one row per subordinate. An M0 parent gives only its self row. With no mid and no data,
     * one zero row for the target is returned.
     */
    @Override
    public ListWithColumnDefsDto getSubDetail(Manager superAdmin, Manager loginManager, Integer extMid, Integer mid, Date time, Interval interval, boolean addition) throws SolrServerException, IOException, BusinessException {
        if (time == null) {
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "时间参数错误"));
        }

        List<RevenueSource> availableSources = Lists.newArrayList();
        Manager theManager = setAvailableRevenueSourceReturnWithManager(superAdmin, loginManager, extMid, null,
                availableSources);

        // Checks ownership before any query, so data about managers outside the target's subtree
        // is not read.
        if (mid != null && !ResourcesUtil.isSubAccount(theManager.getId(), mid)) {
            throw new BusinessException(new ResponseError(ErrorCode.NO_PERMISSION, "没有权限查看该师资的数据"));
        }

        Manager parent = getManagerDao().getById(mid, true);
        List<Map<String, Object>> data = new ArrayList<>();

        RevenueManagerDetailDto resultDto = new RevenueManagerDetailDto(availableSources);
        // With no mid the parent is null. The self helpers then return null, and the subordinate
        // helpers fall back to the login manager's own document in setManagerForSubDetail.
        if (mid == null || parent.getTypeEnum() != ManagerType.M0) {
            Map<String, Object> selfData;
            List<Map<String, Object>> subData;

            if (addition) {
                subData = getAdditionSubDetail(theManager, parent, time, interval, false, availableSources);
                selfData = getSelfAdditionDetail(parent, time, interval, availableSources);
            } else {
                // Single mode rebinds interval to its child interval before both queries. It
                // therefore reads the child-period documents that start at time, for example the
                // first month of a YEAR request.
                interval = getChildInterval(interval);
                subData = getSingleSubDetail(theManager, parent, time, interval, false, availableSources);
                selfData = getSelfSingleDetail(parent, time, interval, availableSources);
            }

            if (selfData != null) {
                data.add(selfData);
            }
            data.addAll(subData);
        } else {
            // An M0 parent has no subordinate rows, so only its self row is fetched, and it is
            // added even when it holds only zeros.
            Map<String, Object> selfData;
            if (addition) {
                selfData = getSelfAdditionDetail(parent, time, interval, availableSources);
            } else {
                interval = getChildInterval(interval);
                selfData = getSelfSingleDetail(parent, time, interval, availableSources);
            }
            data.add(selfData);
        }
        // Only the no-mid case gets a placeholder row. A named manager with no data keeps an empty
        // list.
        if (mid == null && CollectionUtils.isEmpty(data)) {
            //没有数据时用当前经理补齐一行
            data = getNewRevenueDetail(theManager, null);
        }
        resultDto.setData(data);
        return resultDto;
    }

    /**
     * Reads the manager's own document (include_lower=false) for one period. With no document it
     * builds a zero row carrying the mid and containLower=false, so the table still shows the
     * manager. The row is always labelled "自己", and a null manager gives null.
     */
    private Map<String, Object> getSelfSingleDetail(Manager manager, Date start, Interval interval, List<RevenueSource> availableSources)
            throws SolrServerException, IOException {

        if (manager == null) {
            //没有指定经理，不查自己
            return null;
        }
        SolrQuery param = new SolrQuery("*");

        setQueryTimeInterval(param, start, interval);

        param.addFilterQuery(SolrUtil.equal("mid", manager.getId()));
        // false selects the manager's own figures, without its subordinates' revenue.
        param.addFilterQuery(SolrUtil.equal("include_lower", false));

        param.setFields(ArrayUtils.addAll(L1_REVENUE_COLUMN, "total_revenue", "m5_id", "m4_id", "m3_id",
                "m2_id", "mid", "include_lower"));

        QueryResponse response = getSolr().query("revenue", param);
        logSolrInfo(param, response);

        Map<String, Object> result;
        // Only the first matching document is used, with no row count set.
        if (response.getResults().getNumFound() == 0) {
            result = RevenueManagerDetailDto.newDetail();
            RevenueManagerDetailDto.setContainLower(result, false);
            RevenueManagerDetailDto.setMid(result, manager.getId());
        } else {
            result = new HashMap<>();
            getMidAndSetRevenue(result, response.getResults().get(0), availableSources);
        }

        RevenueManagerDetailDto.setName(result, "自己");

        return result;
    }

    /**
     * Subordinate rows for one period. In getAll mode it returns every matching document under the
     * parent, with hierarchy names. Otherwise it keeps one row per direct-child document that has
     * total_revenue, then adds zero rows for subordinates who belonged to the parent during the
     * period but have no document, and skips temporary managers.
     */
    private List<Map<String, Object>> getSingleSubDetail(Manager loginManager, Manager parent, Date start, Interval interval, boolean getAll, List<RevenueSource> availableSources)
            throws SolrServerException, IOException {

        SolrQuery param = new SolrQuery("*");

        setQueryTimeInterval(param, start, interval);

        // An M0 login has no subordinates, so the parent is dropped and only its own document is
        // queried.
        if (loginManager.getTypeEnum() == ManagerType.M0) {
            setManagerForSubDetail(param, loginManager, null, getAll);
        } else {
            setManagerForSubDetail(param, loginManager, parent, getAll);
        }
        param.setFields(ArrayUtils.addAll(L1_REVENUE_COLUMN, "type", "total_revenue", "m5_id", "m4_id", "m3_id",
                "m2_id", "m1_id", "mid", "include_lower"));
        param.setRows(ROWS_LIMIT);
        QueryResponse response = getSolr().query("revenue", param);
        logSolrInfo(param, response);

        // getAll mode returns early. An empty result gives a single zero row for the login manager
        // when the parent is null, and an empty list otherwise.
        if (getAll) {
            //一次查出全部下级
            if (response.getResults().getNumFound() == 0) {
                return getNewRevenueDetail(loginManager, parent);
            }

            return getAllSingleSubDetail(response, loginManager, availableSources);
        }

        // Keyed by mid, so if a mid has two documents, the later one replaces the earlier.
        Map<Integer, Map<String, Object>> dataByMid = new HashMap<>();
        for (SolrDocument doc : response.getResults()) {
            // Documents without total_revenue are treated as having no revenue and are left to the
            // zero-row step below.
            if (doc.get("total_revenue") == null) {
                continue;
            }

            Map<String, Object> row = new HashMap<>();
            Integer mid = getMidAndSetRevenue(row, doc, availableSources);
            dataByMid.put(mid, row);
        }

        // Historical subordinates are taken over [start, start of the next interval), so a manager
        // who left during the period still gets a row.
        List<Integer> allSubMids = getSubMids(parent, start, DateUtils.getStartTimeOfNextInterval(start, interval));

        // Joining the historical mids with the mids that have documents keeps both inactive
        // subordinates and managers that appear only in Solr.
        Set<Integer> resultMids = Sets.newHashSet(allSubMids);
        resultMids.addAll(dataByMid.keySet());
        Map<Integer, Manager> managerById = getManagerDao().getMapByIds(resultMids, true);

        List<Map<String, Object>> result = Lists.newArrayListWithCapacity(managerById.size());

        // Login types above M2 see nicknames, and the others see display names. The two loops
        // differ only in that.
        if (loginManager.getType() > ManagerType.M2.getCode()) {
            for (Map.Entry<Integer, Manager> e : managerById.entrySet()) {
                Manager tmpManager = e.getValue();
                // Temporary managers are left out even when they have revenue documents.
                if (tmpManager.isTempManager()) {
                    continue;
                }
                Map<String, Object> row = dataByMid.get(e.getKey());
                if (row == null) {
                    //这个下级没有收入
                    row = RevenueManagerDetailDto.newDetail(e.getKey());
                    RevenueManagerDetailDto.setContainLower(row, tmpManager.getTypeEnum() != ManagerType.M0);
                }
                RevenueManagerDetailDto.setName(row, tmpManager.getNickName());
                result.add(row);
            }
        } else {
            for (Map.Entry<Integer, Manager> e : managerById.entrySet()) {
                Manager tmpManager = e.getValue();
                if (tmpManager.isTempManager()) {
                    continue;
                }
                Map<String, Object> row = dataByMid.get(e.getKey());
                if (row == null) {
                    //这个下级没有收入
                    row = RevenueManagerDetailDto.newDetail(e.getKey());
                    RevenueManagerDetailDto.setContainLower(row, tmpManager.getTypeEnum() != ManagerType.M0);
                }
                RevenueManagerDetailDto.setName(row, tmpManager.getDisplayName());
                result.add(row);
            }
        }

        return result;
    }

    /**
     * Builds getAll-mode rows for the single variant. Rows are keyed by RevenueFlag(mid,
     * include_lower), so a manager's own document and its including-lower document stay as two
     * rows. Every hierarchy id seen is collected so that all names load in one DAO call, and names
     * are filled in per level according to the login type.
     */
    private List<Map<String, Object>> getAllSingleSubDetail(QueryResponse response, Manager loginManager,
                                                            List<RevenueSource> availableSources) {
        List<Map<String, Object>> result = new ArrayList<>();
        Set<Integer> allMids = new HashSet<>();
        Map<RevenueFlag, Map<String, Object>> dataByFlag = new HashMap<>();
        for (SolrDocument doc : response.getResults()) {
            if (doc.get("total_revenue") == null) {
                continue;
            }

            Map<String, Object> row = new HashMap<>();
            Integer mid = getAllMidAndSetRevenue(allMids, row, doc, availableSources);

            // include_lower is part of the key, so the two kinds of document for the same mid do
            // not overwrite each other.
            Boolean containLower = (Boolean) doc.get("include_lower");
            RevenueFlag flag = new RevenueFlag(mid, containLower);

            dataByFlag.put(flag, row);
        }

        // allMids may contain null for levels a document does not carry, and the lookup returns no
        // manager for them.
        Map<Integer, Manager> managerById = getManagerDao().getMapByIds(allMids, true);
        if (loginManager.getType() > ManagerType.M2.getCode()) {
            for (RevenueFlag rf : dataByFlag.keySet()) {
                Map<String, Object> row = dataByFlag.get(rf);
                result.add(appendAllNickName(managerById, row));
            }
        } else {
            for (RevenueFlag rf : dataByFlag.keySet()) {
                Map<String, Object> row = dataByFlag.get(rf);
                result.add(appendAllName(managerById, row));
            }
        }
        return result;
    }

    /**
     * Returns the ids of managers of the parent type's child type who were subordinates at some
     * point in [start, end], as reported by the DAO. A null manager gives an empty list.
     */
    private List<Integer> getSubMids(Manager manager, final Date start, final Date end) {
        if (manager == null) {
            return Collections.emptyList();
        }
        Set<Integer> types = new HashSet<>(1);
        // Only the direct child type is requested, which matches the type filter in
        // setManagerForSubDetail when getAll is false.
        types.add(manager.getTypeEnum().getChildType().getCode());

        return getManagerDao().getHistorySubManagers(manager, types, start, end);
    }

    /**
     * Placeholder for an empty table. When parent is null it returns one zero row for the login
     * manager, named by nickname above M2 and by display name otherwise, with containLower true
     * unless the type is M0. When a parent is given it returns an empty list.
     */
    private List<Map<String, Object>> getNewRevenueDetail(Manager loginManager, Manager parent) {
        if (parent != null) {
            return Collections.emptyList();
        }
        Map<String, Object> row = RevenueManagerDetailDto.newDetail();
        Manager tmpManager = loginManager;
        if (tmpManager.getType() > ManagerType.M2.getCode()) {
            RevenueManagerDetailDto.setName(row, tmpManager.getNickName());
        } else {
            RevenueManagerDetailDto.setName(row, tmpManager.getDisplayName());
        }
        RevenueManagerDetailDto.setMid(row, loginManager.getId());
        RevenueManagerDetailDto.setContainLower(row, tmpManager.getTypeEnum() != ManagerType.M0);

        List<Map<String, Object>> oneResult = new ArrayList<>();
        oneResult.add(row);
        return oneResult;
    }

    /**
     * Range variant of getSelfSingleDetail. It reads every child-interval document of the
     * manager's own include_lower=false figures between the interval start and the computed end,
     * and merges them with RevenueManagerDetailDto.sumRevenue. With no documents it returns a zero
     * row labelled "自己".
     */
    private Map<String, Object> getSelfAdditionDetail(Manager manager, Date time, Interval interval, List<RevenueSource> availableSources)
            throws SolrServerException, IOException {

        if (manager == null) {
            //没有指定经理，不查自己
            return null;
        }

        // The range is built the same way as in getAdditionAnalysisResponse, so self rows and
        // analysis figures cover the same dates.
        Interval tempInterval = getChildInterval(interval);

        Date begin = DateUtils.getFirstDayOfInterval(time, interval);
        Date end = DateUtils.getLastDayOfIntervalEndToday(time, tempInterval);

        String bottom = ThreadLocalHelper.getUtcSolrDateFormat().format(begin);
        String top = ThreadLocalHelper.getUtcSolrDateFormat().format(end);

        SolrQuery param = new SolrQuery("*");
        param.addFilterQuery(SolrUtil.equal("stat_type", tempInterval.getCode()));
        param.addFilterQuery(SolrUtil.range("start_time", SolrUtil.RangeType.INCLUDE_BOTTOM_INCLUDE_TOP,
                bottom, top));

        param.addFilterQuery(SolrUtil.equal("mid", manager.getId()));
        param.addFilterQuery(SolrUtil.equal("include_lower", false));

        param.setFields(ArrayUtils.addAll(L1_REVENUE_COLUMN, "total_revenue", "m5_id", "m4_id", "m3_id",
                "m2_id", "mid", "include_lower"));
        param.setRows(ROWS_LIMIT);
        QueryResponse response = getSolr().query("revenue", param);
        logSolrInfo(param, response);

        // The zero row still carries the mid and containLower, so it looks like the rows built
        // from documents.
        if (response.getResults().getNumFound() == 0) {
            //那么添加一个全0的
            Map<String, Object> result = RevenueManagerDetailDto.newDetail();
            RevenueManagerDetailDto.setMid(result, manager.getId());
            RevenueManagerDetailDto.setContainLower(result, false);
            RevenueManagerDetailDto.setName(result, "自己");
            return result;
        }

        List<Map<String, Object>> datas = new ArrayList<>();

        for (SolrDocument doc : response.getResults()) {
            Map<String, Object> row = new HashMap<>();
            getMidAndSetRevenue(row, doc, availableSources);
            datas.add(row);
        }

        // sumRevenue merges every child-period row into one, for example thirty daily documents
        // into one monthly self row.
        Map<String, Object> result = RevenueManagerDetailDto.sumRevenue(datas);
        RevenueManagerDetailDto.setName(result, "自己");
        return result;
    }

    /**
     * Range variant of getSingleSubDetail. It groups the child-interval documents under each mid,
     * merges each group with sumRevenue, adds zero rows for subordinates active in [begin, end],
     * skips temporary managers and names rows by login type. In getAll mode it passes the
     * documents to getAllAdditionSubDetail.
     */
    private List<Map<String, Object>> getAdditionSubDetail(Manager loginManager, Manager parent, Date time, Interval interval, boolean getAll,
                                                           List<RevenueSource> availableSources) throws SolrServerException, IOException {
        Interval tempInterval = getChildInterval(interval);

        Date begin = DateUtils.getFirstDayOfInterval(time, interval);
        Date end = DateUtils.getLastDayOfIntervalEndToday(time, tempInterval);

        String bottom = ThreadLocalHelper.getUtcSolrDateFormat().format(begin);
        String top = ThreadLocalHelper.getUtcSolrDateFormat().format(end);

        SolrQuery param = new SolrQuery("*");
        param.addFilterQuery(SolrUtil.equal("stat_type", tempInterval.getCode()));
        param.addFilterQuery(SolrUtil.range("start_time", SolrUtil.RangeType.INCLUDE_BOTTOM_INCLUDE_TOP,
                bottom, top));

        if (loginManager.getTypeEnum() == ManagerType.M0) {
            setManagerForSubDetail(param, loginManager, null, getAll);
        } else {
            setManagerForSubDetail(param, loginManager, parent, getAll);
        }
        param.setFields(ArrayUtils.addAll(L1_REVENUE_COLUMN, "total_revenue", "type", "m5_id", "m4_id", "m3_id",
                "m2_id", "m1_id", "mid", "include_lower"));
        param.setRows(ROWS_LIMIT);
        QueryResponse response = getSolr().query("revenue", param);
        logSolrInfo(param, response);

        if (getAll) {
            //一次查出全部下级
            if (response.getResults().getNumFound() == 0) {
                return getNewRevenueDetail(loginManager, parent);
            }

            return getAllAdditionSubDetail(response, loginManager, availableSources);
        }

        // Lists per mid hold one row per child-period document, so they can be merged after the
        // loop.
        Map<Integer, List<Map<String, Object>>> datasByMid = new HashMap<>();
        for (SolrDocument doc : response.getResults()) {
            if (doc.get("total_revenue") == null) {
                continue;
            }

            Map<String, Object> row = new HashMap<>();
            Integer mid = getMidAndSetRevenue(row, doc, availableSources);
            List<Map<String, Object>> datas = datasByMid.get(mid);

            if (datas == null) {
                datas = new ArrayList<>();
                datas.add(row);
                datasByMid.put(mid, datas);
            } else {
                datas.add(row);
            }
        }

        // Historical subordinates are taken over the same [begin, end] range as the documents.
        List<Integer> allSubMids = getSubMids(parent, begin, end);
        Set<Integer> resultMids = Sets.newHashSet(allSubMids);
        resultMids.addAll(datasByMid.keySet());

        Map<Integer, Manager> managerById = getManagerDao().getMapByIds(resultMids, true);

        List<Map<String, Object>> result = Lists.newArrayListWithCapacity(managerById.size());
        // As in the single variant, login types above M2 get nicknames and the others get display
        // names.
        if (loginManager.getType() > ManagerType.M2.getCode()) {
            for (Map.Entry<Integer, Manager> e : managerById.entrySet()) {
                Manager tmpManager = e.getValue();
                if (tmpManager.isTempManager()) {
                    continue;
                }
                List<Map<String, Object>> datas = datasByMid.get(e.getKey());
                Map<String, Object> row;
                if (CollectionUtils.isEmpty(datas)) {
                    //这个下级没有收入
                    row = RevenueManagerDetailDto.newDetail(e.getKey());
                    RevenueManagerDetailDto.setContainLower(row, tmpManager.getTypeEnum() != ManagerType.M0);
                } else {
                    row = RevenueManagerDetailDto.sumRevenue(datas);
                }

                RevenueManagerDetailDto.setName(row, tmpManager.getNickName());
                result.add(row);
            }
        } else {
            for (Map.Entry<Integer, Manager> e : managerById.entrySet()) {
                Manager tmpManager = e.getValue();
                if (tmpManager.isTempManager()) {
                    continue;
                }
                List<Map<String, Object>> datas = datasByMid.get(e.getKey());
                Map<String, Object> row;
                if (CollectionUtils.isEmpty(datas)) {
                    //这个下级没有收入
                    row = RevenueManagerDetailDto.newDetail(e.getKey());
                    RevenueManagerDetailDto.setContainLower(row, tmpManager.getTypeEnum() != ManagerType.M0);
                } else {
                    row = RevenueManagerDetailDto.sumRevenue(datas);
                }

                RevenueManagerDetailDto.setName(row, tmpManager.getDisplayName());
                result.add(row);
            }
        }

        return result;
    }

    /**
     * getAll-mode grouping for ranges: rows are grouped by RevenueFlag(mid, include_lower) across
     * child periods and each group is merged with sumRevenue. Hierarchy names come from one
     * batched manager lookup and are set per level according to the login type.
     */
    private List<Map<String, Object>> getAllAdditionSubDetail(QueryResponse response, Manager loginManager,
                                                              List<RevenueSource> availableSources) {
        List<Map<String, Object>> result = new ArrayList<>();
        Set<Integer> allMids = new HashSet<>();
        Map<RevenueFlag, List<Map<String, Object>>> datasByFlag = new HashMap<>();
        for (SolrDocument doc : response.getResults()) {
            if (doc.get("total_revenue") == null) {
                continue;
            }

            Map<String, Object> row = new HashMap<>();
            Integer mid = getAllMidAndSetRevenue(allMids, row, doc, availableSources);

            // The mid together with the include_lower flag forms the group key, so own-only and
            // including-lower totals for a manager are summed separately.
            Boolean containLower = (Boolean) doc.get("include_lower");
            RevenueFlag flag = new RevenueFlag(mid, containLower);

            List<Map<String, Object>> datas = datasByFlag.get(flag);
            if (datas == null) {
                datas = new ArrayList<>();
                datas.add(row);
                datasByFlag.put(flag, datas);
            } else {
                datas.add(row);
            }
        }

        Map<Integer, Manager> managerById = getManagerDao().getMapByIds(allMids, true);
        if (loginManager.getType() > ManagerType.M2.getCode()) {
            for (RevenueFlag rf : datasByFlag.keySet()) {
                List<Map<String, Object>> datas = datasByFlag.get(rf);
                // The summed row keeps the id fields that sumRevenue carries over, and the name
                // lookups rely on them.
                Map<String, Object> row = RevenueManagerDetailDto.sumRevenue(datas);
                result.add(appendAllNickName(managerById, row));
            }
        } else {
            for (RevenueFlag rf : datasByFlag.keySet()) {
                List<Map<String, Object>> datas = datasByFlag.get(rf);
                Map<String, Object> row = RevenueManagerDetailDto.sumRevenue(datas);
                result.add(appendAllName(managerById, row));
            }
        }
        return result;
    }

    /**
     * Sets nicknames for the M2, M4, M3 and M5 ids stored in the row, skipping any id with no
     * loaded manager. The row's own mid and M1 id get no name here.
     */
    private Map<String, Object> appendAllNickName(Map<Integer, Manager> managerById, Map<String, Object> row) {
        Integer mid = RevenueManagerDetailDto.getM2id(row);
        Manager tmpManager = managerById.get(mid);
        if (tmpManager != null) {
            RevenueManagerDetailDto.setM2NickName(row, tmpManager.getNickName());
        }

        mid = RevenueManagerDetailDto.getM4id(row);
        tmpManager = managerById.get(mid);
        if (tmpManager != null) {
            RevenueManagerDetailDto.setM4NickName(row, tmpManager.getNickName());
        }

        mid = RevenueManagerDetailDto.getM3id(row);
        tmpManager = managerById.get(mid);
        if (tmpManager != null) {
            RevenueManagerDetailDto.setM3NickName(row, tmpManager.getNickName());
        }

        mid = RevenueManagerDetailDto.getM5id(row);
        tmpManager = managerById.get(mid);
        if (tmpManager != null) {
            RevenueManagerDetailDto.setM5NickName(row, tmpManager.getNickName());
        }

        return row;

    }

    /**
     * Sets display names for the row's own manager, but only when its type code is M0, and for its
     * M1 and M2 ids. Ids with no loaded manager are skipped.
     */
    private Map<String, Object> appendAllName(Map<Integer, Manager> managerById, Map<String, Object> row) {
        Integer mid = RevenueManagerDetailDto.getMid(row);
        Manager tmpManager = managerById.get(mid);
        // The M0 check keeps higher-level documents from being labelled in the M0 name column.
        if (tmpManager != null && ManagerType.M0.getCode() == RevenueManagerDetailDto.getManagerType(row)) {
            RevenueManagerDetailDto.setM0Name(row, tmpManager.getDisplayName());
        }

        mid = RevenueManagerDetailDto.getM1id(row);
        tmpManager = managerById.get(mid);
        if (tmpManager != null) {
            RevenueManagerDetailDto.setM1Name(row, tmpManager.getDisplayName());
        }

        mid = RevenueManagerDetailDto.getM2id(row);
        tmpManager = managerById.get(mid);
        if (tmpManager != null) {
            RevenueManagerDetailDto.setM2Name(row, tmpManager.getDisplayName());
        }

        return row;
    }

    /**
     * Writes one value per permitted source under the source's tag, read from that source's
     * revenue column. A source whose column is absent from the document gets 0.0 from
     * getValueForDouble.
     */
    private void setRevenue(Map<String, Object> row, SolrDocument doc, List<RevenueSource> revenueSources) {
        for (RevenueSource rs : revenueSources) {
            row.put(rs.getTag(), getValueForDouble(doc, REVENUE_COLUMN_BY_SOURCE.get(rs)));
        }
    }

    /**
     * Copies mid, the M5 to M2 ids, include_lower and the permitted revenues into the row, and
     * returns the mid for grouping. The m1_id field is not copied here; getAllMidAndSetRevenue
     * does that.
     */
    private Integer getMidAndSetRevenue(Map<String, Object> row, SolrDocument doc, List<RevenueSource> availableRevenues) {
        Integer mid = (Integer) doc.get("mid");
        RevenueManagerDetailDto.setMid(row, mid);
        RevenueManagerDetailDto.setM5id(row, (Integer) doc.get("m5_id"));
        RevenueManagerDetailDto.setM4id(row, (Integer) doc.get("m4_id"));
        RevenueManagerDetailDto.setM3id(row, (Integer) doc.get("m3_id"));
        RevenueManagerDetailDto.setM2id(row, (Integer) doc.get("m2_id"));
        RevenueManagerDetailDto.setContainLower(row, (Boolean) doc.get("include_lower"));
        setRevenue(row, doc, availableRevenues);
        return mid;
    }

    /**
     * Like getMidAndSetRevenue, but it also copies m1_id and type and adds every id it reads, null
     * included, to mids, so names for all levels load in one DAO call. It returns the document's
     * own mid.
     */
    private Integer getAllMidAndSetRevenue(Set<Integer> mids, Map<String, Object> row, SolrDocument doc, List<RevenueSource> availableRevenues) {
        Integer result = (Integer) doc.get("mid");

        Integer mid = result;
        // mids collects ids from every document, giving one batched lookup per response instead of
        // one per row.
        mids.add(mid);
        RevenueManagerDetailDto.setMid(row, mid);
        mid = (Integer) doc.get("m5_id");
        mids.add(mid);
        RevenueManagerDetailDto.setM5id(row, mid);
        mid = (Integer) doc.get("m4_id");
        mids.add(mid);
        RevenueManagerDetailDto.setM4id(row, mid);
        mid = (Integer) doc.get("m3_id");
        mids.add(mid);
        RevenueManagerDetailDto.setM3id(row, mid);
        mid = (Integer) doc.get("m2_id");
        mids.add(mid);
        RevenueManagerDetailDto.setM2id(row, mid);
        mid = (Integer) doc.get("m1_id");
        mids.add(mid);
        RevenueManagerDetailDto.setM1id(row, mid);

        RevenueManagerDetailDto.setContainLower(row, (Boolean) doc.get("include_lower"));
        RevenueManagerDetailDto.setManagerType(row, (Integer) doc.get("type"));
        setRevenue(row, doc, availableRevenues);
        return result;
    }

    /**
     * Adds the manager-scope filters for subordinate queries. With no parent it reads only the
     * login manager's own document, with include_lower true unless M0. With a parent, non-getAll
     * mode restricts to the parent's direct child type, and getAll mode for parents above M2
     * restricts to types from M2 upward. Then the parent's own level-id filter is added.
     */
    private void setManagerForSubDetail(SolrQuery param, Manager loginManager, Manager parent, boolean getAll) {

        if (parent == null) {
            //没有上级时只查登录经理自己
            param.addFilterQuery(SolrUtil.equal("include_lower", loginManager.getTypeEnum() != ManagerType.M0));
            param.addFilterQuery(SolrUtil.equal("mid", loginManager.getId()));
        } else {
            Integer mid = parent.getId();
            // Direct children use include_lower true unless the child type is M0, matching the
            // flag used for a manager's own summary.
            if (!getAll) {
                ManagerType childType = parent.getTypeEnum().getChildType();
                param.addFilterQuery(SolrUtil.equal("type", childType.getCode()));
                param.addFilterQuery(SolrUtil.equal("include_lower", childType != ManagerType.M0));
            } else {
                // The "*" upper bound makes the range open, so every type code from M2 upward
                // passes. Parents at or below M2 get no type filter in getAll mode.
                if (parent.getType() > ManagerType.M2.getCode()) {
                    param.addFilterQuery(SolrUtil.range("type", SolrUtil.RangeType.INCLUDE_BOTTOM_EXCLUDE_TOP,
                            ManagerType.M2.getCode(), "*"));
                }
            }

            // An M0 parent matches no case and adds no level-id filter.
            switch (parent.getTypeEnum()) {
                case M5:
                    param.addFilterQuery(SolrUtil.equal("m5_id", mid));
                    break;
                case M4:
                    param.addFilterQuery(SolrUtil.equal("m4_id", mid));
                    break;
                case M3:
                    param.addFilterQuery(SolrUtil.equal("m3_id", mid));
                    break;
                case M2:
                    param.addFilterQuery(SolrUtil.equal("m2_id", mid));
                    break;
                case M1:
                    param.addFilterQuery(SolrUtil.equal("m1_id", mid));
                    break;
            }
        }
    }

    /**
     * Whole-subtree export for the target manager over one period. It checks that some source is
     * permitted, picks the DTO layout by type, and runs the getAll variant of the range or single
     * subordinate query with the target as both login manager and parent.
     */
    @Override
    public ListWithColumnExporter getAllSubDetail(Manager superAdmin, Manager loginManager, Integer extMid, Date time, Interval interval, boolean addition)
            throws SolrServerException, IOException, BusinessException {

        Manager theManager = loginManager;

        // Unlike the other entry points, the extMid manager is loaded without a null check before
        // getType() is called.
        if (extMid != null) {
            theManager = getManagerDao().getById(extMid, true);
        }

        List<RevenueSource> availableSources = getPermissionsUtil().getAvailableRevenueSource(superAdmin,
                loginManager, extMid);
        if (CollectionUtils.isEmpty(availableSources)) {
            throw new BusinessException(new ResponseError(ErrorCode.NO_PERMISSION, "没有查看收入数据的权限"));
        }

        RevenueManagerDetailDto resultDto;

        // Types above M2 get layout argument 0 and the others get 1. The same above-M2 split
        // decides between nickname and display-name columns in the row helpers.
        if (theManager.getType() > ManagerType.M2.getCode()) {
            resultDto = new RevenueManagerDetailDto(availableSources, 0);
        } else {
            resultDto = new RevenueManagerDetailDto(availableSources, 1);
        }

        Interval tempInterval = getChildInterval(interval);

        List<Map<String, Object>> data;
        // The range mode's start and end are the same dates that getAdditionSubDetail computes for
        // its query.
        if (addition) {
            resultDto.setStartTime(DateUtils.getFirstDayOfInterval(time, interval));
            resultDto.setEndTime(DateUtils.getLastDayOfIntervalEndToday(time, tempInterval));

            data = getAdditionSubDetail(theManager, theManager, time, interval, true, availableSources);
        } else {
            resultDto.setStartTime(time);
            resultDto.setEndTime(DateUtils.getLastDayOfIntervalEndToday(time, tempInterval));

            // Single mode passes the child interval directly, so it reads the child-period
            // documents that start at time.
            data = getSingleSubDetail(theManager, theManager, time, tempInterval, true, availableSources);
        }

        resultDto.setData(data);
        return resultDto;
    }
}
