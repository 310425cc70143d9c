/*
 * Converts a RevenueRankRequest into a ranking query through the static from factories, which
 * reject incomplete requests and derive the revenue type ids and sub type from the most specific
 * source given. Lombok @Data supplies the accessors, needRerank tells callers whether a multi-type
 * result under a business unit must be ranked again, and clone gives a shallow copy.
 */
package com.ixtavan.shizi.query;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.request.revenue.RevenueRankRequest;
import com.ixtavan.shizi.enums.OrderBy;
import com.ixtavan.shizi.enums.statistics.IxtavanStatBusinessUnit;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.enums.statistics.RevenueSource;
import com.ixtavan.shizi.enums.statistics.SubRevenueSource;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisQuery;
import lombok.Data;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@Data
public class RevenueRankQuery implements Serializable, Cloneable {

    private static final long serialVersionUID = -7792828930011438667L;
    private RevenueAnalysisQuery.RevenueType revenueType;    //排名对象
    private Interval interval;            //统计数据间隔
    private Date statDate;                //统计起始时间
    private Set<Integer> mids;  //ids
    private Integer mType;
    private Integer m2id;
    private Integer m1id;
    private Set<Integer> types;
    private Integer subType;
    private IxtavanStatBusinessUnit businessUnit;
    private OrderBy orderBy;            //排名规则
    private PageDto pageDto;            //分页信息
    private Manager manager;
    private boolean split;              //是否拆分大客

    /**
     * Object.clone copies fields shallowly, so the types and mids sets, pageDto and manager are
     * shared with the copy; because the class implements Cloneable the catch is not reached.
     */
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    public boolean getSplit() {
        return split;
    }

    public boolean needRerank() {
        // True only when a business unit is set and more than one type id was derived, e.g. a unit
        // mapping to two revenue sources; types must be non-null, which from ensures.
        return getBusinessUnit() != null && getTypes().size() > 1;
    }

    public static final RevenueRankQuery from(RevenueRankRequest request) throws BusinessException {
        // Same as the two-argument form with split set to false.
        return from(request, false);
    }

    public static final RevenueRankQuery from(RevenueRankRequest request, boolean split) throws BusinessException {
        // Interval, revenue type and start time are required; a null request or any of them
        // missing raises the parameter error before a query is built.
        if (request == null || request.getInterval() == null ||
            request.getRevenueType() == null || request.getStartTime() == null) {
            throw BusinessException.paramErrorException();
        }

        RevenueRankQuery query = new RevenueRankQuery();
        query.setRevenueType(request.getRevenueType());
        query.setInterval(request.getInterval());
        query.setStatDate(request.getStartTime());
        query.setBusinessUnit(request.getBusinessUnit());
        // A sub source other than OTHER is the most specific choice, so types becomes only its
        // parent source id and subType its own id.
        if (request.getSubRevenueSource() != null && request.getSubRevenueSource() != SubRevenueSource.OTHER) {
            query.setTypes(Collections.singleton(request.getSubRevenueSource().getParent().getId()));
            query.setSubType(request.getSubRevenueSource().getId());
        } else {
            if (request.getRevenueSource() != null) {
                query.setTypes(Collections.singleton(request.getRevenueSource().getId()));
                // subType is 0 whenever no sub source narrows the choice, here and in the fallback
                // below.
                query.setSubType(0);
            } else {
                // With neither source given, every source of the business unit is used; a null
                // list falls back to the single ALL id.
                List<RevenueSource> revenueSources = RevenueSource.byBizUnit(query.getBusinessUnit());
                if (revenueSources != null) {
                    query.setTypes(revenueSources.stream().map(RevenueSource::getId).collect(Collectors.toSet()));
                } else {
                    query.setTypes(Collections.singleton(RevenueSource.ALL.getId()));
                }
                query.setSubType(0);
            }
        }

        query.setOrderBy(request.getOrder());
        query.setPageDto(request.getPageDto());
        query.setManager(request.getManager());
        query.setSplit(split);

        return query;
    }
}
