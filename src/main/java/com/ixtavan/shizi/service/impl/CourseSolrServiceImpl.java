/*
 * Reads and writes course documents in two Solr collections: sku_base holds course data and
 * sku_stat holds per-period statistics. generateQueryWithoutStat turns the acting manager's place
 * in the M0–M4 hierarchy and the query conditions into filter queries. search and
 * getTotalStatistics reuse those filters, either directly on sku_base or through a join from
 * sku_stat, and search turns SolrCourse beans into CourseDto objects with subject, tag and
 * statistic values filled in. The write methods first collect document ids or beans for a set of
 * users or courses in batches of 400, then send partial or full updates to sku_base that change
 * tags or manager ids.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.dao.conditions.CourseQueryConditions;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.course.CourseDto;
import com.ixtavan.shizi.dto.course.CourseStatisticsDto;
import com.ixtavan.shizi.dto.tag.TagDto;
import com.ixtavan.shizi.enums.course.ClassCourseStatus;
import com.ixtavan.shizi.enums.course.CourseCategory;
import com.ixtavan.shizi.enums.course.CourseOpenStatus;
import com.ixtavan.shizi.enums.course.CourseVerifyStatus;
import com.ixtavan.shizi.enums.course.LessonWay;
import com.ixtavan.shizi.enums.course.OrgCourseStatus;
import com.ixtavan.shizi.enums.course.VideoCourseStatus;
import com.ixtavan.shizi.enums.manager.DutyType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.po.Tag;
import com.ixtavan.shizi.po.common.UserManager;
import com.ixtavan.shizi.po.course.SolrCourse;
import com.ixtavan.shizi.po.course.SolrCourseStat;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.service.CourseSolrService;
import com.ixtavan.shizi.util.AreaUtils;
import com.ixtavan.shizi.util.SolrInputDocumentBuilder;
import com.ixtavan.shizi.util.SolrManagerUtil;
import com.ixtavan.shizi.util.SolrUtil;
import com.ixtavan.shizi.util.ThreadLocalHelper;
import com.ixtavan.shizi.util.querytempletes.BatchQueryCallback;
import com.ixtavan.shizi.util.querytempletes.ListBatchQueryTemplate;
import com.ixtavan.shizi.util.querytempletes.MapBatchQueryTemplate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.response.FieldStatsInfo;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.SolrInputDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Course solr service implement, solr collections are sku_base and sku_stat
 *
 */
@Service
public class CourseSolrServiceImpl extends AbstractSolrServiceImpl implements CourseSolrService {

    private static final Logger LOG = LoggerFactory.getLogger(CourseSolrServiceImpl.class);

    /**
     * Returns the courses the manager may see under condition, with statistics for the chosen
     * interval and statistical start attached. A null pageDto means export: sku_base is read in
     * ROWS_LIMIT chunks until a short chunk comes back. With a pageDto, the total is counted first
     * and the sort field picks the strategy. A base column or no sort gives a base-first query
     * that adds stat rows per chunk. A STAT_FIELDS column gives a stat-first query that reads base
     * rows in stat order and tops up short pages. Either way, the stat rows are copied into the
     * DTOs by course number at the end.
     */
    @Override
    public List<CourseDto> search(Manager loginManager, CourseQueryConditions condition, PageDto pageDto)
            throws SolrServerException, IOException {
        // The fq list built here is read again by each SolrUtil.join call below, so both
        // collections are filtered by the same visibility and condition filters; anything added to
        // params later as a sort or paging setting does not change that list.
        SolrQuery params = generateQueryWithoutStat(loginManager, condition);
        // Used only on the stat-sort path, where the page window, sort and filters are applied to
        // sku_stat instead of sku_base.
        SolrQuery statParams = new SolrQuery("*");
        String interval = condition.getStatisticalInterval();
        boolean export = pageDto == null;
        boolean sortByStat = false;
        if (export) {
            params.setRows(ROWS_LIMIT);
        } else {
            // Rows 0 makes this query return only numFound, which becomes the page total before
            // pageDto.validate runs and before the page window is set.
            params.setRows(0);
            pageDto.setCount((int) getSolr().query("sku_base", params).getResults().getNumFound());
            pageDto.validate();
            // Only fields present in SORT_COLUMN_BY_FIELD are sortable; a missing sort or an
            // unknown field falls through to begin_time descending.
            if (pageDto.getSort() != null && SORT_COLUMN_BY_FIELD.containsKey(pageDto.getSort().getField())) {
                // A statistic column cannot be sorted on sku_base, so ordering and paging move to
                // sku_stat, restricted to the interval's stat_type and the formatted statistical
                // start time.
                if (STAT_FIELDS.contains(pageDto.getSort().getField())) {
                    sortByStat = true;
                    statParams.addFilterQuery(SolrUtil.equal("stat_type", statTypeByInterval(interval)));
                    statParams.addFilterQuery(SolrUtil.equal("start_time",
                            ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getStatisticalStart())));
                    statParams.addSort(SORT_COLUMN_BY_FIELD.get(pageDto.getSort().getField()),
                            SolrQuery.ORDER.valueOf(pageDto.getSort().getOrder()));
                    statParams.addFilterQuery(SolrUtil.join("number", "number", "sku_base",
                            SolrUtil.and(params.getParams("fq"))));
                    // The page window now applies to stat rows, so a page can only contain courses
                    // that have a stat row for this period; the shortfall is filled further down.
                    statParams.setStart(pageDto.firstNum());
                    statParams.setRows(pageDto.getPageSize());
                    // The stat rows carry their own course_type, so the category is filtered there
                    // as well as inside the joined base filters.
                    if (condition.getCategory() != null) {
                        statParams.addFilterQuery(SolrUtil.equal("course_type", condition.getCategory()));
                    }
                } else {
                    params.addSort(SORT_COLUMN_BY_FIELD.get(pageDto.getSort().getField()),
                            SolrQuery.ORDER.valueOf(pageDto.getSort().getOrder()));
                }
            } else {
                // Default order puts the course with the latest begin_time first.
                params.addSort("begin_time", SolrQuery.ORDER.desc);
            }
            // Zero-based start from a one-based page number: page 3 with page size 20 gives start
            // 40 and rows 20.
            params.setStart((pageDto.getPageNum() - 1) * pageDto.getPageSize());
            params.setRows(pageDto.getPageSize());
        }

        List<SolrCourse> solrCourses = new ArrayList<SolrCourse>();
        List<SolrCourseStat> courseStats = new ArrayList<SolrCourseStat>();
        List<Long> tmpCourseNumbers = new ArrayList<Long>();
        QueryResponse response;

        // if first sort column is stat column, then do two step query
        if (!sortByStat) {
            // Each pass reads one chunk of sku_base and then fetches the stat rows for just that
            // chunk. The loop repeats only while a chunk holds exactly ROWS_LIMIT rows. For an
            // export of 2.5 chunks of matches that is three reads, and the short third chunk stops
            // it.
            int start = 0;
            List<SolrCourse> tmpCourses;
            do {

                response = getSolr().query("sku_base", params);
                logSolrInfo(params, response);
                tmpCourses = getSolr().getBinder().getBeans(SolrCourse.class, response.getResults());
                LOG.debug("===tmpTeacher.size:{}==", tmpCourses.size());
                solrCourses.addAll(tmpCourses);

                // query statistic information
                tmpCourseNumbers.clear();
                for (SolrCourse course : tmpCourses) {
                    tmpCourseNumbers.add(course.getNumber());
                }
                if (CollectionUtils.isNotEmpty(tmpCourseNumbers)) {
                    SolrQuery tmpSolrQuery = new SolrQuery("*");
                    // One stat row is expected per course number for a given stat_type and
                    // start_time, so rows is sized to the number of numbers requested.
                    tmpSolrQuery.setRows(tmpCourseNumbers.size());
                    // The OR over numbers narrows the stat query to this chunk, while the join
                    // below repeats the visibility and condition filters against sku_base.
                    tmpSolrQuery.addFilterQuery(SolrUtil.or("number", tmpCourseNumbers));
                    tmpSolrQuery.addFilterQuery(
                            SolrUtil.join("number", "number", "sku_base", SolrUtil.and(params.getParams("fq"))));
                    if (condition.getCategory() != null) {
                        tmpSolrQuery.addFilterQuery(SolrUtil.equal("course_type", condition.getCategory()));
                    }
                    // start_time must match the formatted statistical start exactly, so only rows
                    // for that one period are returned.
                    tmpSolrQuery.addFilterQuery(SolrUtil.equal("start_time",
                            ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getStatisticalStart())));
                    tmpSolrQuery.addFilterQuery(SolrUtil.equal("stat_type", statTypeByInterval(interval)));
                    response = getSolr().query("sku_stat", tmpSolrQuery);
                    logSolrInfo(tmpSolrQuery, response);
                    List<SolrCourseStat> tmpCourseStats = getSolr().getBinder()
                            .getBeans(SolrCourseStat.class, response.getResults());
                    courseStats.addAll(tmpCourseStats);
                }
                // Advances by ROWS_LIMIT regardless of the page start set earlier; this matters
                // only when a chunk came back full.
                start += ROWS_LIMIT;
                params.setStart(start);
            } while (tmpCourses.size() == ROWS_LIMIT);
        } else {
            // Stat-first path: the stat rows arrive already sorted and paged, and their order is
            // the order of the page.
            response = getSolr().query("sku_stat", statParams);
            logSolrInfo(statParams, response);
            courseStats = getSolr().getBinder().getBeans(SolrCourseStat.class, response.getResults());
            // get course by courseNumber
            // because courseStats is Sorted, so cannot use query solr return result
            tmpCourseNumbers.clear();
            for (SolrCourseStat stat : courseStats) {
                tmpCourseNumbers.add(stat.getNumber());
            }
            if (CollectionUtils.isNotEmpty(tmpCourseNumbers)) {
                SolrQuery tmpSolrQuery = new SolrQuery();
                // At most one page of numbers is requested, so page size rows is enough to get
                // every base row back.
                tmpSolrQuery.setRows(pageDto.getPageSize());
                tmpSolrQuery.setQuery(SolrUtil.or("number", tmpCourseNumbers));
                response = getSolr().query("sku_base", tmpSolrQuery);
                List<SolrCourse> tmpCourses = getSolr().getBinder().getBeans(SolrCourse.class,
                        response.getResults());
                logSolrInfo(tmpSolrQuery, response);
                // Solr returns base rows in its own order, so they are indexed by number and then
                // re-read in stat order below.
                Map<Long, SolrCourse> solrTeacherById = Maps
                        .newLinkedHashMapWithExpectedSize(tmpCourses.size());
                for (SolrCourse course : tmpCourses) {
                    solrTeacherById.put(course.getNumber(), course);
                }

                // keep courseStat order, but not contain null value
                for (SolrCourseStat stat : courseStats) {
                    // A stat row without a base row is logged and dropped, so solrCourses can end
                    // up shorter than courseStats.
                    if (solrTeacherById.containsKey(stat.getNumber())
                            && solrTeacherById.get(stat.getNumber()) != null) {
                        solrCourses.add(solrTeacherById.get(stat.getNumber()));
                    } else {
                        LOG.warn(
                                "course statistics information is got, but course base information is missing, course number {}",
                                stat.getNumber());
                    }
                }
            } else {
                LOG.debug("course statistics data not found.");
            }
        }
        List<CourseDto> result = null;

        // if sort condition: result size is less page size
        // query model: main query return ids, then query statistic result
        // so must get remaining records
        if (sortByStat) {
            // if sort by statistic field, some field is null in solr
            // if result page size is less than page size, should supply some result
            int size = pageDto.getPageSize() - response.getResults().size();
            if (size > 0) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("[course] need to add no statistics data : [{}]", size);
                }
                // Course ids already on the page, used to skip duplicates while filling; the list
                // grows as courses are added.
                List<Long> courseIds = new ArrayList<Long>(solrCourses.size() + size);
                for (SolrCourse course : solrCourses) {
                    courseIds.add(course.getCourseId());
                }
                // because sort by null may change result
                params = generateQueryWithoutStat(loginManager, condition);
                params.addSort("begin_time", SolrQuery.ORDER.desc);

                // Starts at the page's own offset and reads twice the page size per round, since
                // some rows read may already be on the page. Example: page 2, size 20 reads rows
                // 20–59 first.
                params.setStart(pageDto.getPageSize() * (pageDto.getPageNum() - 1));
                params.setRows(pageDto.getPageSize() * 2);
                List<SolrCourse> tmpCourses;
                // Ends once enough courses are added or sku_base returns an empty chunk, so a page
                // near the end of the data may stay short.
                while (size > 0) {
                    response = getSolr().query("sku_base", params);
                    logSolrInfo(params, response);
                    tmpCourses = getSolr().getBinder().getBeans(SolrCourse.class, response.getResults());
                    for (SolrCourse course : tmpCourses) {
                        if (!courseIds.contains(course.getCourseId())) {
                            solrCourses.add(course);
                            // add courseId to set
                            courseIds.add(course.getCourseId());
                            size--;
                        }
                        if (size == 0) {
                            break;
                        }
                    }
                    if (size == 0 || response.getResults().isEmpty()) {
                        break;
                    }
                    // add start
                    params.setStart(params.getStart() + params.getRows());
                }
            }
            // generate CourseDto
            result = generateCourseDto(solrCourses);
        } else {
            // generate CourseDto
            result = generateCourseDto(solrCourses, interval, condition.getCategory(),
                    condition.getStatisticalStart());
        }
        // Keyed by number because stat rows carry the course number, not the course id.
        Map<Long, CourseDto> dtosById = new HashMap<Long, CourseDto>(result.size());

        for (CourseDto dto : result) {
            // use number as key, not courseId
            dtosById.put(dto.getNumber(), dto);
        }

        // add statistic data into CourseDto
        for (SolrCourseStat stat : courseStats) {
            // DTOs without a matching stat row keep whatever statistic values they already have.
            if (dtosById.containsKey(stat.getNumber()) && dtosById.get(stat.getNumber()) != null) {
                addCourseStatToCourseDto(stat, dtosById.get(stat.getNumber()));
            }
        }

        return result;
    }

    /**
     * Sums each statistic over all stat rows of the period whose course passes the manager's
     * visibility filters and the query conditions, returning the totals in one
     * CourseStatisticsDto.
     */
    @Override
    public CourseStatisticsDto getTotalStatistics(Manager loginManager, CourseQueryConditions condition)
            throws SolrServerException, IOException {
        SolrQuery params = generateQueryWithoutStat(loginManager, condition);
        SolrQuery statParams = new SolrQuery("*");

        statParams.addFilterQuery(
                SolrUtil.equal("stat_type", statTypeByInterval(condition.getStatisticalInterval())));
        statParams.addFilterQuery(SolrUtil.equal("start_time",
                ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getStatisticalStart())));
        // Asks Solr for field statistics on each metric, so the totals are computed in Solr rather
        // than by reading rows.
        statParams.addGetFieldStatistics(new String[] { "pay", "pay_except_coupon", "reward",
                "reward_except_coupon", "pv", "uv", "pay_cancel_count",
                "pay_count", "order_count", "comment_count",
                "attend_count" });
        statParams.addFilterQuery(SolrUtil.join("number", "number", "sku_base",
                SolrUtil.and(params.getParams("fq"))));
        if (condition.getCategory() != null) {
            statParams.addFilterQuery(SolrUtil.equal("course_type", condition.getCategory()));
        }

        // No documents are needed, only the stats section of the response.
        statParams.setRows(0);

        QueryResponse response = getSolr().query("sku_stat", statParams);
        LOG.debug("=====query for statistics sum=====");
        logSolrInfo(statParams, response);
        Map<String, FieldStatsInfo> statsByField = response.getFieldStatsInfo();

        CourseStatisticsDto dto = new CourseStatisticsDto();
        // getSum returns Object and is cast to Double. Count fields are then truncated: a pv sum
        // of 1234.0 becomes 1234L.
        dto.setOrderMoney((Double) statsByField.get("pay").getSum());
        dto.setActualOrderMoney((Double) statsByField.get("pay_except_coupon").getSum());
        dto.setPaidClassMoney((Double) statsByField.get("reward").getSum());
        dto.setActualPaidClassMoney((Double) statsByField.get("reward_except_coupon").getSum());
        dto.setPv(((Double) statsByField.get("pv").getSum()).longValue());
        dto.setUv(((Double) statsByField.get("uv").getSum()).longValue());
        dto.setPayCancelCount(((Double) statsByField.get("pay_cancel_count").getSum()).intValue());
        dto.setPayCount(((Double) statsByField.get("pay_count").getSum()).intValue());
        dto.setOrderCount(((Double) statsByField.get("order_count").getSum()).intValue());
        dto.setCommentCount(((Double) statsByField.get("comment_count").getSum()).intValue());
        dto.setAttendCount(((Double) statsByField.get("attend_count").getSum()).intValue());

        return dto;
    }

    /**
     * Builds a match-all query whose fq list encodes which courses the manager may see plus every
     * filter set in condition. A non-null condition mid replaces the login manager with that
     * manager, loaded by id. Each range filter is added only when at least one of its bounds is
     * set, and a missing bound becomes "*".
     */
    private SolrQuery generateQueryWithoutStat(Manager loginManager, CourseQueryConditions condition) {
        SolrQuery params = new SolrQuery();
        Manager calcManager = loginManager;
        if (condition.getMid() != null) {
            calcManager = getManagerDao().getById(condition.getMid(), true);
        }
        Integer mid = calcManager.getId();
        DutyType dutyType = calcManager.getDutyTypeEnum();
        // Chooses the manager-id field a course must carry. Manager types outside M0–M4 add no
        // visibility filter.
        switch (calcManager.getTypeEnum()) {
            case M0:
                if (dutyType == null) {
                    params.addFilterQuery(SolrUtil.equal("m0_id", mid));
                } else {
                    // For M0 with a duty type, YUNYING matches op_id to the manager. SHICHANG
                    // takes the parent's parent as the m2 id and also requires op_id. Any other
                    // duty falls back to m0_id.
                    switch (dutyType) {
                    case YUNYING:
                        params.addFilterQuery(SolrUtil.equal("op_id", mid));
                        break;
                    case SHICHANG:
                        Manager m1Manager = getManagerDao().getById(calcManager.getParentId(), true);
                        params.addFilterQuery(SolrUtil.equal("m2_id", m1Manager.getParentId()));
                        // add yunying not null
                        params.addFilterQuery(SolrUtil.range("op_id",
                                SolrUtil.RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
                        break;
                    default:
                        params.addFilterQuery(SolrUtil.equal("m0_id", mid));
                        break;
                    }
                }
                break;
            case M1:
                if (dutyType == null) {
                    params.addFilterQuery(SolrUtil.equal("m1_id", mid));
                } else {
                    switch (dutyType) {
                    case YUNYING:
                        params.addFilterQuery(SolrUtil.equal("op_id", mid));
                        break;
                    case SHICHANG:
                        // For an M1 manager, the parent is used directly as the m2 id, one level
                        // less than the M0 case.
                        params.addFilterQuery(SolrUtil.equal("m2_id", calcManager.getParentId()));
                        params.addFilterQuery(SolrUtil.range("op_id",
                                SolrUtil.RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
                        break;
                    default:
                        params.addFilterQuery(SolrUtil.equal("m1_id", mid));
                        break;
                    }
                }
                break;
            case M2:
                params.addFilterQuery(SolrUtil.equal("m2_id", calcManager.getId()));
                break;
            case M3:
            case M4:
                // M3 and M4 managers see courses under any of their M2 sub-managers.
                params.addFilterQuery(SolrUtil.or("m2_id", getM2Mids(calcManager)));
                break;
            default:
                break;
        }

        // add course category condition
        if (condition.getCategory() != null) {
            params.addFilterQuery(SolrUtil.equal("course_type", condition.getCategory()));
        }

        // add begin_time condition
        boolean exists = false;
        // Wildcard bounds make a one-sided range: if only a begin start is set, the filter becomes
        // [start TO *].
        String bottom = "*", top = "*";
        if (condition.getBeginTimeStart() != null) {
            // default date format
            bottom = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getBeginTimeStart());
            exists = true;
        }
        if (condition.getBeginTimeEnd() != null) {
            top = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getBeginTimeEnd());
            exists = true;
        }
        if (exists) {
            params.addFilterQuery(SolrUtil.range("begin_time",
                    SolrUtil.RangeType.INCLUDE_BOTTOM_INCLUDE_TOP, bottom, top));
        }

        // add submit_time condition
        exists = false;
        bottom = "*";
        top = "*";
        if (condition.getSubmitTimeStart() != null) {
            // default date format
            bottom = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getSubmitTimeStart());
            exists = true;
        }
        if (condition.getSubmitTimeEnd() != null) {
            top = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getSubmitTimeEnd());
            exists = true;
        }
        if (exists) {
            params.addFilterQuery(SolrUtil.range("submit_time",
                    SolrUtil.RangeType.INCLUDE_BOTTOM_INCLUDE_TOP, bottom, top));
        }

        // add publish_time condition
        exists = false;
        bottom = "*";
        top = "*";
        if (condition.getPublishTimeStart() != null) {
            // default date format
            bottom = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getPublishTimeStart());
            exists = true;
        }
        if (condition.getPublishTimeEnd() != null) {
            top = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getPublishTimeEnd());
            exists = true;
        }
        if (exists) {
            params.addFilterQuery(SolrUtil.range("publish_time",
                    SolrUtil.RangeType.INCLUDE_BOTTOM_INCLUDE_TOP, bottom, top));
        }

        // add solr query price condition
        exists = false;
        bottom = "*";
        top = "*";
        if (condition.getPriceRangeStart() != null) {
            // Price bounds are written as the numbers' own toString text, with both ends
            // inclusive.
            bottom = condition.getPriceRangeStart().toString();
            exists = true;
        }
        if (condition.getPriceRangeEnd() != null) {
            top = condition.getPriceRangeEnd().toString();
            exists = true;
        }
        if (exists) {
            params.addFilterQuery(
                    SolrUtil.range("price", SolrUtil.RangeType.INCLUDE_BOTTOM_INCLUDE_TOP, bottom, top));
        }

        // add solr query sections condition
        exists = false;
        bottom = "*";
        top = "*";
        if (condition.getSectionRangeStart() != null) {
            bottom = condition.getSectionRangeStart().toString();
            exists = true;
        }
        if (condition.getSectionRangeEnd() != null) {
            top = condition.getSectionRangeEnd().toString();
            exists = true;
        }
        if (exists) {
            params.addFilterQuery(
                    SolrUtil.range("sections", SolrUtil.RangeType.INCLUDE_BOTTOM_INCLUDE_TOP, bottom, top));
        }

        // add solr query duration condition
        exists = false;
        bottom = "*";
        top = "*";
        if (condition.getDurationRangeStart() != null) {
            // Condition durations are in minutes and the stored field is in seconds: 90 becomes
            // 5400. generateCourseDto divides by 60 on the way back.
            bottom = String.valueOf(condition.getDurationRangeStart() * 60);
            exists = true;
        }
        if (condition.getDurationRangeEnd() != null) {
            top = String.valueOf(condition.getDurationRangeEnd() * 60);
            exists = true;
        }
        if (exists) {
            params.addFilterQuery(
                    SolrUtil.range("duration", SolrUtil.RangeType.INCLUDE_BOTTOM_INCLUDE_TOP, bottom, top));
        }

        // add solr query area condition
        if (condition.getAreaId() != null && condition.getAreaLevel() != null) {
            // The area code is rounded down to a multiple of the level's divisor and a half-open
            // range covers that block. Example: if getDivNum gave 10000, area 110105 would give
            // [110000, 120000).
            AreaUtils.AreaLevel areaLevel = AreaUtils.AreaLevel.valueOf(condition.getAreaLevel());
            int offset = 1;
            if (areaLevel != null) {
                offset = areaLevel.getDivNum();
            }
            params.addFilterQuery(SolrUtil.range("area", SolrUtil.RangeType.INCLUDE_BOTTOM_EXCLUDE_TOP,
                    ((condition.getAreaId() / offset) * offset), ((condition.getAreaId() / offset) * offset + offset)));
        }

        // add solr query status
        if (condition.getStatus() != null) {
            params.addFilterQuery(SolrUtil.equal("status", condition.getStatus()));
        }

        // add solr query verify status
        if (condition.getVerifyStatus() != null) {
            params.addFilterQuery(SolrUtil.equal("verify_status", condition.getVerifyStatus()));
        }

        // add solr query open status
        if (condition.getOpenStutas() != null) {
            params.addFilterQuery(SolrUtil.equal("open_status", condition.getOpenStutas()));
        }

        // add solr query lesson way
        if (condition.getLessonWay() != null) {
            params.addFilterQuery(SolrUtil.equal("way", condition.getLessonWay()));
        }

        // add solr query subjet
        if (condition.getSubjectId() != null && condition.getSubjectId() != 0) {
            // add subject query, subjectType, subject1, subject2, subject3
            params.addFilterQuery(SolrUtil.or(new HashMap<String, Long>() {
                private static final long serialVersionUID = 7474320788814605249L;

                {
                    put("subject_type", condition.getSubjectId());
                    put("subject_1", condition.getSubjectId());
                    put("subject_2", condition.getSubjectId());
                    put("subject_3", condition.getSubjectId());
                }
            }));
        }

        // add solr query tag
        if (condition.getTagId() != null) {
            // Only 1 means "has this tag"; any other value filters for courses without it.
            if (condition.getContainTag() == 1) {
                params.addFilterQuery(SolrUtil.equal("tag", condition.getTagId()));
            } else {
                // not contain tag
                params.addFilterQuery(SolrUtil.notEqual("tag", condition.getTagId()));
            }
        }

        // Everything is expressed as fq, which is why search can pass params' fq list into joins.
        params.setQuery("*");
        // * can return all data
        if (StringUtils.isNotBlank(condition.getKey())) {
            // may contain query char, need to escape
            params.addFilterQuery(
                    SolrUtil.equal("text", ClientUtils.escapeQueryChars(condition.getKey())
                            // escapeQueryChars: replace(" ", "\\ ")
                            // if user search "a b", "a\ b" is query an entity
                            // must replace "\\ " with " ",
                            // then will mapping to q=a AND b, it can query each field contain a and b in param tag
                            .replaceAll("\\\\ ", " "))

            );
        }

        return params;
    }

    /**
     * Returns the ids of M2 managers under parent. When there are none, 0 is used so the m2_id OR
     * filter is not built from an empty list and only matches courses with m2_id 0.
     */
    private List<Integer> getM2Mids(Manager parent) {
        List<Integer> m2Mids = getManagerDao().getSubManagerIdsByMtype(parent, ManagerType.M2);
        if (CollectionUtils.isEmpty(m2Mids)) {
            // no sub m2
            m2Mids = new ArrayList<Integer>(1);
            m2Mids.add(0);
        }
        return m2Mids;
    }

    /**
     * Converts base beans to DTOs without statistics. Subject and tag ids from all courses are
     * pooled so names are fetched with one subject query and one tag query, and each DTO is then
     * filled from those maps.
     */
    private List<CourseDto> generateCourseDto(List<SolrCourse> details) {
        List<CourseDto> result = new ArrayList<CourseDto>(details.size());
        Set<Long> subjectIds = new HashSet<Long>(2 * details.size());
        Set<Long> tagIds = new HashSet<Long>(4 * details.size());
        for (SolrCourse courseDetail : details) {
            subjectIds.add(courseDetail.getSubjectType());
            subjectIds.add(courseDetail.getSubject1());
            subjectIds.add(courseDetail.getSubject2());
            subjectIds.add(courseDetail.getSubject3());

            if (courseDetail.getTag() != null) {
                tagIds.addAll(courseDetail.getTag());
            }
            result.add(generateCourseDto(courseDetail));
        }

        // remove null ids before reading db
        subjectIds.remove(null);
        tagIds.remove(null);

        // get subject name map
        Map<Long, String> subjectNameById = getSubjectDao().getSubjectName(subjectIds);
        // get tag name map
        Map<Long, Tag> tagById = getTagDao().getTagBriefById(tagIds);
        for (CourseDto dto : result) {
            setSubjectNames(dto, subjectNameById);
            setTag(dto, tagById);
        }
        return result;
    }

    /**
     * Same as the list overload, and also collects course numbers to load statistics for the
     * period in batches, then copies any found statistic into its DTO.
     */
    private List<CourseDto> generateCourseDto(List<SolrCourse> details, String interval,
            Integer category, Date start) {
        List<CourseDto> result = new ArrayList<CourseDto>(details.size());
        Set<Long> subjectIds = new HashSet<Long>(2 * details.size());
        Set<Long> tagIds = new HashSet<Long>(4 * details.size());
        Set<Long> courseNumbers = new HashSet<Long>(details.size());
        for (SolrCourse courseDetail : details) {
            subjectIds.add(courseDetail.getSubjectType());
            subjectIds.add(courseDetail.getSubject1());
            subjectIds.add(courseDetail.getSubject2());
            subjectIds.add(courseDetail.getSubject3());

            if (courseDetail.getTag() != null) {
                tagIds.addAll(courseDetail.getTag());
            }
            result.add(generateCourseDto(courseDetail));
            courseNumbers.add(courseDetail.getNumber());
        }

        // remove null ids before reading db
        courseNumbers.remove(null);
        subjectIds.remove(null);
        tagIds.remove(null);

        // get subject name map
        Map<Long, String> subjectNameById = getSubjectDao().getSubjectName(subjectIds);
        // get tag name map
        Map<Long, Tag> tagById = getTagDao().getTagBriefById(tagIds);
        // get course statistic
        Map<Long, CourseStatisticsDto> statisticById = getCourseStatisticMap(courseNumbers, category,
                interval, start);

        for (CourseDto dto : result) {
            setSubjectNames(dto, subjectNameById);
            setTag(dto, tagById);
            // getCourseStatisticMap keys its entries by each stat row's course_id, so the lookup
            // uses the DTO's id even though the query was built from numbers.
            CourseStatisticsDto statistic = statisticById.get(dto.getId());
            if (statistic != null) {
                setStatistic(dto, statistic);
            }
        }
        return result;
    }

    /**
     * Joins the subject names as type-s1-s2-s3 and skips any lower level with no name, so a course
     * with a type and one sub-level becomes "A-B". With no subject type, the subject is left
     * unset.
     */
    private void setSubjectNames(CourseDto dto, Map<Long, String> subjectNameById) {
        if (dto.getSubjectType() == null) {
            return;
        }
        StringBuilder subject = new StringBuilder();
        subject.append(subjectNameById.get(dto.getSubjectType()));

        String s1 = subjectNameById.get(dto.getSubject1());
        if (s1 != null) {
            subject.append("-" + s1);
        }

        String s2 = subjectNameById.get(dto.getSubject2());
        if (s2 != null) {
            subject.append("-" + s2);
        }

        String s3 = subjectNameById.get(dto.getSubject3());
        if (s3 != null) {
            subject.append("-" + s3);
        }

        dto.setSubject(subject.toString());
    }

    /**
     * Turns the DTO's tag ids into TagDto entries; ids with no Tag in the map are skipped, and a
     * course with no tag ids keeps tags unset.
     */
    private void setTag(CourseDto dto, Map<Long, Tag> tagById) {
        // set tag
        if (CollectionUtils.isEmpty(dto.getTagIds())) {
            return;
        }
        List<TagDto> tags = new ArrayList<TagDto>(dto.getTagIds().size());
        for (Long tagId : dto.getTagIds()) {
            Tag tag = tagById.get(tagId);
            if (tag == null) {
                continue;
            }
            tags.add(new TagDto(Long.valueOf(tag.getId()), tag.getTag()));
        }
        dto.setTags(tags);
    }

    /**
     * Copies every statistic from a CourseStatisticsDto; the attend count goes through
     * setAttentCount as spelled on CourseDto.
     */
    private void setStatistic(CourseDto dto, CourseStatisticsDto statistic) {
        dto.setPv(statistic.getPv());
        dto.setUv(statistic.getUv());
        dto.setOrderCount(statistic.getOrderCount());
        dto.setOrderMoney(statistic.getOrderMoney());
        dto.setActualOrderMoney(statistic.getActualOrderMoney());
        dto.setPaidClassMoney(statistic.getPaidClassMoney());
        dto.setActualPaidClassMoney(statistic.getActualPaidClassMoney());
        dto.setPayCount(statistic.getPayCount());
        dto.setPayCancelCount(statistic.getPayCancelCount());
        dto.setCommentCount(statistic.getCommentCount());
        dto.setAttentCount(statistic.getAttendCount());
    }

    /**
     * Copies the statistic values of a solr stat record into the course dto.
     *
     * @param stat
     * @param dto
     */
    public void addCourseStatToCourseDto(SolrCourseStat stat, CourseDto dto) {
        // Maps stat bean names onto DTO names: pay becomes order money, reward becomes paid class
        // money, and the except-coupon variants become the actual amounts.
        dto.setPv(stat.getPv());
        dto.setUv(stat.getUv());
        dto.setPayCount(stat.getPayCount());
        dto.setPayCancelCount(stat.getPayCancelCount());
        dto.setAttentCount(stat.getAttendCount());
        dto.setOrderMoney(stat.getPay());
        dto.setCommentCount(stat.getCommentCount());
        dto.setPaidClassMoney(stat.getReward());
        dto.setActualPaidClassMoney(stat.getRewardExceptCoupon());
        dto.setOrderCount(stat.getOrderCount());
        dto.setActualOrderMoney(stat.getPayExceptCoupon());
    }

    /**
     * Builds one DTO from a base bean. The course category decides which status enum decodes the
     * status code and whether a lesson way is shown. Verify status is decoded for every category.
     */
    private CourseDto generateCourseDto(SolrCourse detail) {
        CourseDto result = new CourseDto();
        result.setId(detail.getCourseId());
        result.setNumber(detail.getNumber());
        result.setName(detail.getName());
        // Categories other than the three listed get no status, open status or lesson way.
        switch (CourseCategory.fromStatus(detail.getCourseType())) {
        case ORG_COURSE: {
            result.setStatus(OrgCourseStatus.fromStatus(detail.getStatus()).getDesc());
            result.setLessonWay(LessonWay.fromCode(detail.getWay()).getDesc());
            break;
        }
        case VIDEO_COURSE: {
            result.setStatus(VideoCourseStatus.fromStatus(detail.getStatus()).getDesc());
            break;
        }
        case CLASS_COURSE: {
            result.setOpenStatus(CourseOpenStatus.fromStatus(detail.getOpenStatus()).getDesc());
            result.setStatus(ClassCourseStatus.fromStatus(detail.getStatus()).getDesc());
            result.setLessonWay(LessonWay.fromCode(detail.getWay()).getDesc());
            break;
        }
        default:
            break;
        }

        result.setBeginTime(detail.getBeginTime());
        result.setEndTime(detail.getEndTime());

        result.setVerifyStatus(CourseVerifyStatus.fromStatus(detail.getVerifyStatus()).getDesc());

        result.setTeacher(detail.getTeacher());
        result.setTeacherNumber(detail.getTeacherNumber());

        result.setOrg(detail.getOrg());
        result.setTagIds(detail.getTag());
        // add course subject
        result.setSubjectType(detail.getSubjectType());
        result.setSubject1(detail.getSubject1());
        result.setSubject2(detail.getSubject2());
        result.setSubject3(detail.getSubject3());
        result.setPrice(detail.getPrice());
        result.setSections(detail.getSections());
        // Seconds back to minutes using integer division, so 5430 gives 90; a missing duration
        // becomes 0.
        result.setDuration(detail.getDuration() == null ? 0 : detail.getDuration() / 60);
        result.setPublishTime(detail.getPublishTime());
        // Province and city names are both derived from the same area code at two levels.
        if (detail.getArea() != null) {
            result.setProvince(
                    AreaUtils.getAreaNameByCode(detail.getArea().longValue(), AreaUtils.AreaLevel.PROVINCE));
            result.setCity(
                    AreaUtils.getAreaNameByCode(detail.getArea().longValue(), AreaUtils.AreaLevel.CITY));
        }
        return result;
    }

    /**
     * Loads period statistics for the given course numbers in batches of 400, one sku_stat query
     * per batch, and concatenates the results. A Solr or IO failure in any batch is rethrown
     * unchecked, so the call fails as a whole rather than returning partial data.
     */
    @Override
    public List<CourseStatisticsDto> getCourseStatistics(Collection<Long> courseNumbers, final int category,
            final String interval, final Date start) {
        if (CollectionUtils.isEmpty(courseNumbers)) {
            return Collections.emptyList();
        }
        ListBatchQueryTemplate<Long, CourseStatisticsDto> template = new ListBatchQueryTemplate<Long, CourseStatisticsDto>();
        template.setSize(400);
        return template.batchQuery(courseNumbers,
                new BatchQueryCallback<Long, List<CourseStatisticsDto>>() {
                    @Override
                    public List<CourseStatisticsDto> doQuery(Collection<Long> querySet) {
                        SolrQuery params = generateQueryForStatistics(querySet, category, interval, start);
                        try {
                            QueryResponse response = getSolr().query("sku_stat", params);
                            logSolrInfo(params, response);
                            long numFound = response.getResults().getNumFound();
                            if (numFound == 0) {
                                return Collections.emptyList();
                            }
                            List<CourseStatisticsDto> result = new ArrayList<CourseStatisticsDto>(
                                    (int) numFound);
                            for (SolrDocument doc : response.getResults()) {
                                CourseStatisticsDto cs = getCourseStatistics(doc);
                                result.add(cs);
                            }
                            LOG.debug("CourseStatistics result : {}", result);
                            return result;
                        } catch (SolrServerException | IOException e) {
                            throw new RuntimeException("Error while query [course statistics] from solr", e);
                        }
                    }
                });
    }

    /**
     * Like getCourseStatistics, but merges each batch into a map keyed by the stat row's
     * course_id; an empty number set returns an empty map without querying.
     */
    @Override
    public Map<Long, CourseStatisticsDto> getCourseStatisticMap(Collection<Long> courseNumbers,
            final Integer category, final String interval, final Date start) {
        if (CollectionUtils.isEmpty(courseNumbers)) {
            return Collections.emptyMap();
        }
        MapBatchQueryTemplate<Long, Long, CourseStatisticsDto> template = new MapBatchQueryTemplate<Long, Long, CourseStatisticsDto>();
        template.setSize(400);
        return template.batchQuery(courseNumbers,
                new BatchQueryCallback<Long, Map<Long, CourseStatisticsDto>>() {
                    @Override
                    public Map<Long, CourseStatisticsDto> doQuery(Collection<Long> querySet) {
                        SolrQuery params = generateQueryForStatistics(querySet, category, interval, start);
                        try {
                            QueryResponse response = getSolr().query("sku_stat", params);
                            logSolrInfo(params, response);
                            long numFound = response.getResults().getNumFound();
                            if (numFound == 0) {
                                return Collections.emptyMap();
                            }
                            Map<Long, CourseStatisticsDto> result = new HashMap<Long, CourseStatisticsDto>(
                                    (int) numFound);
                            for (SolrDocument doc : response.getResults()) {
                                CourseStatisticsDto cs = getCourseStatistics(doc);
                                result.put(cs.getCourseId(), cs);
                            }
                            LOG.debug("CourseStatistics result : {}", result);
                            return result;
                        } catch (SolrServerException | IOException e) {
                            throw new RuntimeException("Error while query [course statistics] from solr", e);
                        }
                    }
                });
    }

    /**
     * Builds the sku_stat query for one batch: the batch numbers, optional category, the
     * interval's stat_type and the exact start_time. Only the id and metric fields are returned.
     */
    private SolrQuery generateQueryForStatistics(Collection<Long> courseNumbers, Integer category,
            String interval, Date start) {
        SolrQuery params = new SolrQuery("*");
        params.addFilterQuery(SolrUtil.or("number", courseNumbers));
        if (category != null) {
            params.addFilterQuery(SolrUtil.equal("course_type", category));
        }
        params.addFilterQuery(SolrUtil.equal("stat_type", statTypeByInterval(interval)));
        params.addFilterQuery(
                SolrUtil.equal("start_time", ThreadLocalHelper.getUtcSolrDateFormat().format(start)));
        // ROWS_LIMIT bounds each batch; with 400 numbers per batch and one row per course and
        // period, this limit is only reached if it is below 400.
        params.setRows(AbstractSolrServiceImpl.ROWS_LIMIT);
        params.setFields("course_id", "pv", "uv", "pay_count", "pay_cancel_count", "order_count", "pay",
                "pay_except_coupon", "reward", "reward_except_coupon", "comment_count", "attend_count");
        return params;
    }

    /**
     * Reads raw document fields by casting them, so each metric must be stored with the Java type
     * used here: Long for course_id, pv and uv, Integer for counts, Double for money.
     */
    private CourseStatisticsDto getCourseStatistics(SolrDocument doc) {
        CourseStatisticsDto cs = new CourseStatisticsDto();
        cs.setCourseId((Long) doc.get("course_id"));
        cs.setPv((Long) doc.get("pv"));
        cs.setUv((Long) doc.get("uv"));
        cs.setPayCount((Integer) doc.get("pay_count"));
        cs.setPayCancelCount((Integer) doc.get("pay_cancel_count"));
        cs.setOrderCount((Integer) doc.get("order_count"));
        cs.setOrderMoney((Double) doc.get("pay"));
        cs.setActualOrderMoney((Double) doc.get("pay_except_coupon"));
        cs.setPaidClassMoney((Double) doc.get("reward"));
        cs.setActualPaidClassMoney((Double) doc.get("reward_except_coupon"));
        cs.setCommentCount((Integer) doc.get("comment_count"));
        cs.setAttendCount((Integer) doc.get("attend_count"));
        return cs;
    }

    /**
     * Maps course id to course number for the requested ids that the manager may see in the given
     * category. Returns an empty map when any input is missing or the manager's type code is at or
     * above M5's. The visibility switch mirrors generateQueryWithoutStat, but here SHICHANG
     * managers need op_id to exist rather than be greater than 0.
     */
    @Override
    public Map<Long, Long> getCourseNumbers(Manager manager, Integer category, Collection<Long> courseIds)
            throws SolrServerException, IOException {
        if (courseIds == null || courseIds.isEmpty() || category == null || manager == null
                || manager.getType() >= ManagerType.M5.getCode()) {
            return Collections.emptyMap();
        }

        SolrQuery params = new SolrQuery("*");
        params.addFilterQuery(SolrUtil.equal("course_type", category));

        // setting mid condition first
        DutyType dutyType = manager.getDutyTypeEnum();
        Integer mid = manager.getId();

        switch (manager.getTypeEnum()) {
        case M0:
            if (dutyType == null) {
                params.addFilterQuery(SolrUtil.equal("m0_id", mid));
            } else {
                switch (dutyType) {
                case YUNYING:
                    params.addFilterQuery(SolrUtil.equal("op_id", mid));
                    break;
                case SHICHANG:
                    Manager m1Manager = getManagerDao().getById(manager.getParentId(), true);
                    params.addFilterQuery(SolrUtil.equal("m2_id", m1Manager.getParentId()));
                    // yunying id must exist
                    params.addFilterQuery(SolrUtil.include("op_id"));
                    break;
                default:
                    params.addFilterQuery(SolrUtil.equal("m0_id", mid));
                    break;
                }
            }
            break;
        case M1:
            if (dutyType == null) {
                params.addFilterQuery(SolrUtil.equal("m1_id", mid));
            } else {
                switch (dutyType) {
                case YUNYING:
                    params.addFilterQuery(SolrUtil.equal("op_id", mid));
                    break;
                case SHICHANG:
                    params.addFilterQuery(SolrUtil.equal("m2_id", manager.getParentId()));
                    // yunying id must exist
                    params.addFilterQuery(SolrUtil.include("op_id"));
                    break;
                default:
                    params.addFilterQuery(SolrUtil.equal("m1_id", mid));
                    break;
                }
            }
            break;
        case M2:
            params.addFilterQuery(SolrUtil.equal("m2_id", manager.getId()));
            break;
        case M3:
        case M4:
            params.addFilterQuery(SolrUtil.or("m2_id", getM2Mids(manager)));
            break;
        default:
            break;
        }

        // add course id condition
        params.addFilterQuery(SolrUtil.or("course_id", courseIds));

        params.setFields("course_id", "number");
        params.setRows(AbstractSolrServiceImpl.ROWS_LIMIT);
        QueryResponse response = getSolr().query("sku_base", params);
        logSolrInfo(params, response);
        // The sublist spans every document returned, at most ROWS_LIMIT of them.
        List<SolrDocument> documents = response.getResults().subList(0, response.getResults().size());
        return generateCourseIdNumberMap(documents, courseIds);
    }

    /**
     * Keeps only documents whose course_id was asked for. A later document with the same id
     * overwrites an earlier one.
     */
    private Map<Long, Long> generateCourseIdNumberMap(List<SolrDocument> documents,
            Collection<Long> courseIds) {
        Map<Long, Long> result = new HashMap<Long, Long>(courseIds.size());
        Long courseId = null;
        Long number = null;
        for (SolrDocument document : documents) {
            courseId = (Long) document.getFieldValue("course_id");
            number = (Long) document.getFieldValue("number");
            if (courseIds.contains(courseId)) {
                result.put(courseId, number);
            }
        }
        return result;
    }

    @Override
    public List<SolrCourse> getCourseByOrgId(Collection<Long> orgIds)
            throws SolrServerException, IOException {
        if (orgIds == null || orgIds.isEmpty()) {
            return Collections.emptyList();
        }
        // Reads courses without any course_type restriction.
        return getCourseDetail("org_id", orgIds, null);
    }

    @Override
    public List<SolrCourse> getCourseByTid(Collection<Long> userIds)
            throws SolrServerException, IOException {
        if (userIds == null || userIds.isEmpty()) {
            return Collections.emptyList();
        }
        return getCourseDetail("user_id", userIds, null);
    }

    /**
     * Loads full course beans whose field matches any value in querySet, in batches of 400.
     * checkOrgCourse null adds no type filter, true keeps only ORG_COURSE and false excludes it. A
     * failed batch is logged and contributes nothing, so callers can receive partial results
     * without an exception.
     */
    @Override
    public List<SolrCourse> getCourseDetail(final String field, Collection<Long> querySet,
            final Boolean checkOrgCourse) {
        if (CollectionUtils.isEmpty(querySet)) {
            return Collections.emptyList();
        }
        ListBatchQueryTemplate<Long, SolrCourse> queryTemplate = new ListBatchQueryTemplate<>();
        queryTemplate.setSize(400);
        return queryTemplate.batchQuery(querySet, new BatchQueryCallback<Long, List<SolrCourse>>() {
            @Override
            public List<SolrCourse> doQuery(Collection<Long> querySet) {
                SolrQuery params = new SolrQuery("*");
                params.addFilterQuery(SolrUtil.or(field, querySet));
                if (checkOrgCourse != null) {
                    if (checkOrgCourse) {
                        params.addFilterQuery(
                                SolrUtil.equal("course_type", CourseCategory.ORG_COURSE.getCode()));
                    } else {
                        params.addFilterQuery(
                                SolrUtil.notEqual("course_type", CourseCategory.ORG_COURSE.getCode()));
                    }
                }
                params.setRows(ROWS_LIMIT);
                try {
                    QueryResponse response = getSolr().query("sku_base", params);
                    logSolrInfo(params, response);
                    if (response.getResults().getNumFound() == 0) {
                        return Collections.emptyList();
                    }
                    List<SolrCourse> result = getSolr().getBinder().getBeans(SolrCourse.class,
                            response.getResults());
                    return result;
                } catch (SolrServerException | IOException e) {
                    LOG.error("Error while query CourseDetail by orgIds", e);
                    return Collections.emptyList();
                }
            }
        });
    }

    /**
     * Type 0 selects courses by user_id and excludes org courses; any other type selects all
     * courses by org_id.
     */
    private List<SolrCourse> getSolrCourseByUser(Collection<Long> userIds, int type) {
        List<SolrCourse> solrCourses = null;
        if (type == 0) {
            // 老师用户中心，只看个人课程。
            solrCourses = getCourseDetail("user_id", userIds, false);
        } else {
            // 机构用户中心，只看机构以及个人课程
            solrCourses = getCourseDetail("org_id", userIds, null);
        }
        return solrCourses;
    }

    /**
     * Id-only counterpart of getSolrCourseByUser, using the same type rule, for callers that only
     * send partial updates.
     */
    private List<String> getSolrIdsByUser(Collection<Long> userIds, int type) {
        List<String> solrIds = null;
        if (type == 0) {
            // 老师用户中心，只看个人课程。
            solrIds = getSolrId("user_id", userIds, false);
        } else {
            // 机构用户中心，只看机构以及个人课程
            solrIds = getSolrId("org_id", userIds, null);
        }
        return solrIds;
    }

    /**
     * Returns the Solr unique id of each matching sku_base document, using the same batching and
     * course_type rule as getCourseDetail. A failed batch is logged and skipped.
     */
    private List<String> getSolrId(final String field, Collection<Long> querySet,
            final Boolean checkOrgCourse) {
        if (CollectionUtils.isEmpty(querySet)) {
            return Collections.emptyList();
        }
        ListBatchQueryTemplate<Long, String> queryTemplate = new ListBatchQueryTemplate<>();
        queryTemplate.setSize(400);
        return queryTemplate.batchQuery(querySet, new BatchQueryCallback<Long, List<String>>() {
            @Override
            public List<String> doQuery(Collection<Long> querySet) {
                SolrQuery params = new SolrQuery("*");
                params.addFilterQuery(SolrUtil.or(field, querySet));
                if (checkOrgCourse != null) {
                    if (checkOrgCourse) {
                        params.addFilterQuery(
                                SolrUtil.equal("course_type", CourseCategory.ORG_COURSE.getCode()));
                    } else {
                        params.addFilterQuery(
                                SolrUtil.notEqual("course_type", CourseCategory.ORG_COURSE.getCode()));
                    }
                }
                params.setFields("id");
                params.setRows(ROWS_LIMIT);
                try {
                    QueryResponse response = getSolr().query("sku_base", params);
                    logSolrInfo(params, response);
                    if (response.getResults().getNumFound() == 0) {
                        return Collections.emptyList();
                    }
                    // Capacity guess of six documents per queried key.
                    List<String> result = Lists.newArrayListWithExpectedSize(querySet.size() * 6);
                    SolrDocumentList list = getSolr().query("sku_base", params).getResults();
                    for (SolrDocument doc : list) {
                        result.add(String.valueOf(doc.get("id")));
                    }
                    return result;
                } catch (SolrServerException | IOException e) {
                    LOG.error("Error while query CourseDetail by orgIds", e);
                    return Collections.emptyList();
                }
            }
        });
    }

    /**
     * Writes full beans back to sku_base in chunks of 200 with a soft commit after each chunk, so
     * each document is replaced as a whole. Example: 450 beans are sent as [0,200), [200,400) and
     * [400,450). An empty list sends one empty chunk and returns.
     */
    private void updateCourse(List<SolrCourse> details) throws SolrServerException, IOException {
        int size = details.size();
        // end starts at 200, or at size when fewer than 200 beans are given.
        int begin = 0, end = ((200 > size) ? size : 200);
        while (true) {
            getSolr().addBeans("sku_base", details.subList(begin, end));
            getSolr().commit("sku_base", false, false, true);
            if (end == size) {
                return;
            }
            begin = end;
            end = ((end + 200) > size) ? size : (end + 200);
        }

    }

    @Override
    public void clearTagByUserId(Collection<Long> userIds) throws SolrServerException, IOException {
        // Only non-org courses found by user_id are cleared.
        List<String> solrIds = getSolrId("user_id", userIds, false);
        if (CollectionUtils.isEmpty(solrIds)) {
            return;
        }
        List<SolrInputDocument> docs = Lists.newArrayListWithCapacity(solrIds.size());
        SolrInputDocumentBuilder builder;

        for (String id : solrIds) {
            builder = SolrInputDocumentBuilder.newBuilder().setUnique("id", id);
            // A partial update that sets tag to an empty list, leaving the other fields of each
            // document as they are.
            builder.set("tag", Collections.emptyList());
            docs.add(builder.build());
        }

        partlyUpdateSolr("sku_base", docs);
        LOG.debug("CourseSolrService : clear Tags by UserIds");
    }

    /**
     * Adds tagId to every listed course that lacks it. The whole new tag list is sent as a partial
     * update, and courses already holding the tag are left out of the update.
     */
    @Override
    public void addTagByCourseId(Collection<Long> courseIds, Long tagId)
            throws SolrServerException, IOException {
        List<SolrCourse> solrCourses = getCourseDetail("course_id", courseIds, null);
        if (CollectionUtils.isEmpty(solrCourses)) {
            return;
        }

        SolrInputDocumentBuilder builder;
        List<SolrInputDocument> docs = Lists.newArrayListWithCapacity(solrCourses.size());
        for (SolrCourse t : solrCourses) {
            // A course with no tags starts from a fresh list; otherwise the bean's own list is
            // extended in place.
            List<Long> tag = ((t.getTag() == null) ? new ArrayList<Long>() : t.getTag());
            if (tag.contains(tagId)) {
                continue;
            }

            tag.add(tagId);

            builder = SolrInputDocumentBuilder.newBuilder().setUnique("id", t.getId());
            builder.set("tag", tag);
            docs.add(builder.build());
        }
        partlyUpdateSolr("sku_base", docs);
        LOG.debug("CourseSolrService : add Tag by CourseIds");
    }

    /**
     * Removes tagId from each listed course's tag list on the beans and then rewrites the full
     * beans through updateCourse instead of sending a partial update. Courses without tags are
     * rewritten unchanged.
     */
    @Override
    public void deleteTagByCourseId(Collection<Long> courseIds, Long tagId)
            throws SolrServerException, IOException {

        List<SolrCourse> result = getCourseDetail("course_id", courseIds, null);

        if (CollectionUtils.isEmpty(result)) {
            return;
        }

        for (SolrCourse t : result) {
            List<Long> tag = t.getTag();
            if (CollectionUtils.isEmpty(tag)) {
                continue;
            }
            // remove(Object) drops the first element equal to tagId; a course without that tag is
            // left as it was.
            tag.remove(tagId);
            t.setTag(tag);
        }

        LOG.debug("CourseSolrService : delete Tag by CourseIds");
        updateCourse(result);
    }

    /**
     * Builds one partial update per course of the users from SolrManagerUtil.setMidsByScheme and
     * courseManager, then sends them together.
     */
    @Override
    public void updateMidByUserId(Collection<Long> userIds, final UserManager courseManager, int type)
            throws SolrServerException, IOException {
        List<String> solrIds = getSolrIdsByUser(userIds, type);
        if (CollectionUtils.isEmpty(solrIds)) {
            return;
        }
        List<SolrInputDocument> docs = Lists.newArrayListWithExpectedSize(solrIds.size());
        for (String id : solrIds) {
            docs.add(
                    SolrManagerUtil.setMidsByScheme(id, courseManager)
                            .build());
        }
        partlyUpdateSolr("sku_base", docs);
        LOG.debug("CourseSolrService : update course mid with teacher");
    }

    /**
     * Reassigns the users' courses to toManager by partial update, choosing the fields by
     * toManager's type. For M2, m2_id is set and every m1 and m0 field is zeroed. For M1, m2_id
     * becomes the target's parent and m1_id the target. For any other type, the target fills m0_id
     * under its parent and toM2Manager. When the M2 changes, the numbered m1 and m0 fields are
     * zeroed too.
     */
    @Override
    public void allotExpand(Collection<Long> userIds, Manager srcManager, Manager toManager,
            Manager srcM2Manager, Manager toM2Manager, int type)
            throws SolrServerException, IOException {
        List<String> solrIds = getSolrIdsByUser(userIds, type);
        if (CollectionUtils.isEmpty(solrIds)) {
            return;
        }
        List<SolrInputDocument> docs = Lists.newArrayListWithCapacity(solrIds.size());

        SolrInputDocumentBuilder builder;
        Integer toMid = toManager.getId();
        if (toManager.getTypeEnum() == ManagerType.M2) {
            for (String id : solrIds) {
                builder = SolrInputDocumentBuilder.newBuilder().setUnique("id", id);
                builder.set("m2_id", toMid)
                        .set("m1_id", 0).set("m1_id_1", 0).set("m1_id_2", 0)
                        .set("m1_id_3", 0).set("m1_id_4", 0).set("m1_id_5", 0)
                        .set("m0_id", 0).set("m0_id_1", 0).set("m0_id_2", 0)
                        .set("m0_id_3", 0).set("m0_id_4", 0).set("m0_id_5", 0);
                docs.add(builder.build());
            }
        } else if (toManager.getTypeEnum() == ManagerType.M1) {
            for (String id : solrIds) {
                builder = SolrInputDocumentBuilder.newBuilder().setUnique("id", id);
                builder.set("m2_id", toManager.getParentId())
                        .set("m1_id", toMid);
                if (!Objects.equals(srcM2Manager.getId(), toM2Manager.getId())) {
                    builder.set("m1_id_1", 0).set("m1_id_2", 0).set("m1_id_3", 0)
                            .set("m1_id_4", 0).set("m1_id_5", 0).set("m0_id", 0)
                            .set("m0_id_1", 0).set("m0_id_2", 0).set("m0_id_3", 0)
                            .set("m0_id_4", 0).set("m0_id_5", 0);
                } else {
                    // Same M2: only m0_id is cleared, and the numbered m1 and m0 fields are kept.
                    builder.set("m0_id", 0);
                }
                docs.add(builder.build());
            }
        } else {
            for (String id : solrIds) {
                builder = SolrInputDocumentBuilder.newBuilder().setUnique("id", id);
                builder.set("m2_id", toM2Manager.getId())
                        .set("m1_id", toManager.getParentId())
                        .set("m0_id", toMid);
                if (!Objects.equals(srcM2Manager.getId(), toM2Manager.getId())) {
                    builder.set("m1_id_1", 0).set("m1_id_2", 0).set("m1_id_3", 0)
                            .set("m1_id_4", 0).set("m1_id_5", 0).set("m0_id_1", 0)
                            .set("m0_id_2", 0).set("m0_id_3", 0).set("m0_id_4", 0)
                            .set("m0_id_5", 0);
                }
                docs.add(builder.build());
            }
        }
        partlyUpdateSolr("sku_base", docs);
        LOG.debug("CourseSolrService : allot expand with teacher");
    }

    /**
     * Moves the users' courses from srcManager to toManager. SolrManagerUtil builds the update
     * documents for the four source and target combinations, where any type other than M1 takes
     * the M0 path. The documents are then sent together as a partial update.
     */
    @Override
    public void transferAllOperate(Collection<Long> userIds, Manager srcManager, Manager toManager, int type)
            throws SolrServerException, IOException {
        List<SolrCourse> solrCourses = getSolrCourseByUser(userIds, type);
        if (CollectionUtils.isEmpty(solrCourses)) {
            return;
        }
        Integer srcMid = srcManager.getId();
        Integer toMid = toManager.getId(), toParentMid = toManager.getParentId();

        List<SolrInputDocument> docs = Lists.newArrayListWithCapacity(solrCourses.size());

        if (srcManager.getTypeEnum() == ManagerType.M1) {
            if (toManager.getTypeEnum() == ManagerType.M1) {
                for (SolrCourse t : solrCourses) {
                    SolrManagerUtil.transferAllOperateFromM1ToM1(docs, t, srcMid, toMid);
                }
            } else {
                for (SolrCourse t : solrCourses) {
                    SolrManagerUtil.transferAllOperateFromM1ToM0(docs, t, srcMid, toMid, toParentMid);
                }
            }
        } else {
            if (toManager.getTypeEnum() == ManagerType.M1) {
                for (SolrCourse t : solrCourses) {
                    SolrManagerUtil.transferAllOperateFromM0ToM1(docs, t, srcMid, toMid);
                }
            } else {
                for (SolrCourse t : solrCourses) {
                    SolrManagerUtil.transferAllOperateFromM0ToM0(docs, t, srcMid, toMid, toParentMid);
                }
            }
        }
        partlyUpdateSolr("sku_base", docs);
        LOG.debug("CourseSolrService : transferAllOperate");
    }

    /**
     * Lets SolrManagerUtil.returnByM1 add update documents for each of the users' courses given
     * srcMid, then sends them in one partial update.
     */
    @Override
    public void returnByM1(Collection<Long> userIds, Integer srcMid, int type)
            throws SolrServerException, IOException {
        List<SolrCourse> solrCourses = getSolrCourseByUser(userIds, type);
        if (CollectionUtils.isEmpty(solrCourses)) {
            return;
        }
        List<SolrInputDocument> docs = Lists.newArrayListWithCapacity(solrCourses.size());
        for (SolrCourse course : solrCourses) {
            SolrManagerUtil.returnByM1(docs, course, srcMid);
        }
        partlyUpdateSolr("sku_base", docs);
        LOG.debug("CourseSolrService : clear course mid by M1");
    }

    /**
     * Same flow as returnByM1, with the documents built by SolrManagerUtil.returnByM2.
     */
    @Override
    public void returnByM2(Collection<Long> userIds, Integer srcMid, int type)
            throws SolrServerException, IOException {
        List<SolrCourse> solrCourses = getSolrCourseByUser(userIds, type);
        if (CollectionUtils.isEmpty(solrCourses)) {
            return;
        }
        List<SolrInputDocument> docs = Lists.newArrayListWithCapacity(solrCourses.size());
        for (SolrCourse course : solrCourses) {
            SolrManagerUtil.returnByM2(docs, course, srcMid);
        }
        partlyUpdateSolr("sku_base", docs);
        LOG.debug("CourseSolrService : clear course mid by M2");
    }

    /**
     * For each of the users' courses, SolrManagerUtil.transferOut builds the manager-id update for
     * mid. The tag list is cleared in the same partial update.
     */
    @Override
    public void transfer(Collection<Long> userIds, Integer mid, int type)
            throws SolrServerException, IOException {
        List<String> solrIds = getSolrIdsByUser(userIds, type);
        if (CollectionUtils.isEmpty(solrIds)) {
            return;
        }

        List<SolrInputDocument> docs = Lists.newArrayListWithCapacity(solrIds.size());

        SolrInputDocumentBuilder builder;
        for (String id : solrIds) {
            builder = SolrManagerUtil.transferOut(id, mid);
            builder.set("tag", Collections.emptyList());
            docs.add(builder.build());
        }

        partlyUpdateSolr("sku_base", docs);
        LOG.debug("CourseSolrService : transfer course to M2");
    }
}
