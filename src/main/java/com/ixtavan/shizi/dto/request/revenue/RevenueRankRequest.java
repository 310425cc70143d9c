/*
 * Builds one revenue-ranking query from three incoming request shapes: a web revenue-info request,
 * a mobile statistics request and a mobile rank request. Each static factory resolves the interval
 * and revenue type and rejects missing required values with a parameter-error BusinessException.
 * It then passes the timestamp, treated as milliseconds since the epoch, through
 * DateUtils.getFirstDayOfInterval with the interval. It maps the business unit, revenue source and
 * order, and attaches paging whose sort direction follows the resolved OrderBy. The result is a
 * Lombok @Data bean, so callers can still change fields after a factory returns.
 */
package com.ixtavan.shizi.dto.request.revenue;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.SortDto;
import com.ixtavan.shizi.dto.mobile.request.MobileRevenueRankRequest;
import com.ixtavan.shizi.dto.mobile.request.MobileStatisticsRequest;
import com.ixtavan.shizi.dto.mobile.request.MobileStatisticsRequest.RevenueSourceId;
import com.ixtavan.shizi.dto.request.Request;
import com.ixtavan.shizi.dto.request.RevenueInfoRequest;
import com.ixtavan.shizi.enums.OrderBy;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.statistics.IxtavanStatBusinessUnit;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.enums.statistics.RevenueSource;
import com.ixtavan.shizi.enums.statistics.SubRevenueSource;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisQuery.RevenueType;
import com.ixtavan.shizi.util.DateUtils;
import com.ixtavan.shizi.util.XObjects;

import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class RevenueRankRequest extends Request {
    private static final long serialVersionUID = 8874009714629965644L;

    private RevenueType revenueType;
    private Interval interval;
    private Date startTime;
    private IxtavanStatBusinessUnit businessUnit;
    private RevenueSource revenueSource;
    private SubRevenueSource subRevenueSource;
    private ManagerType managerType;
    
    /**
     * Required by every factory; a null manager is rejected as a parameter error.
     */
    private Manager manager;
    /**
     * Only the RevenueInfoRequest factory fills this; the mobile factories leave it null.
     */
    private List<Integer> mids;
    /**
     * Null when the web request gives no limit or a mobile rank request passes no page.
     */
    private PageDto pageDto;
    private OrderBy order;

    public static final RevenueRankRequest from(RevenueInfoRequest request, Manager manager) throws BusinessException {
        Interval interval = Interval.getByKey(request.getInterval());
        RevenueType revenueType = RevenueType.from(request.getRevenueType());
        if (interval == null || revenueType == null
                || request.getStartTime() == null || manager == null) {
            throw BusinessException.paramErrorException();
        }
        
        RevenueRankRequest result = new RevenueRankRequest();
        result.setRevenueType(revenueType);
        result.setInterval(interval);
        // The stored start comes from DateUtils.getFirstDayOfInterval, so it depends on the
        // interval as well as the raw timestamp.
        result.setStartTime(DateUtils.getFirstDayOfInterval(new Date(request.getStartTime()), interval));
        result.setBusinessUnit(IxtavanStatBusinessUnit.from(request.getBusinessUnit()));
        result.setRevenueSource(RevenueSource.byTag(request.getRevenueSource()));
        result.setManager(manager);
        result.setMids(request.getMids());
        result.setOrder(OrderBy.valueOf(request.getOrder()));
        // Paging is built only when a limit is given; the page number is fixed at 1, so a limit of
        // 10 returns the first 10 ranked rows.
        if (request.getLimit() != null) {
            PageDto pageDto = new PageDto();
            result.setPageDto(pageDto);
            pageDto.setPageNum(1);
            pageDto.setPageSize(request.getLimit());
            // Without a resolved order the page has no SortDto at all.
            if (result.getOrder() != null) {
                pageDto.setSort(new SortDto());
                pageDto.getSort().setOrder(result.getOrder().getDesc());
            }
        }
        return result;
    }
    
    /**
     * Unlike the other factories, this one requires a PageDto and an order, and reads the revenue
     * source from an encoded string.
     */
    public static final RevenueRankRequest from(MobileStatisticsRequest request, PageDto pageDto, Manager manager) throws BusinessException {
        Interval interval = Interval.getByKey(request.getInterval());
        RevenueType revenueType = RevenueType.from(request.getStage());
        if (interval == null || revenueType == null
                || request.getDate() == null || pageDto == null || manager == null) {
            throw BusinessException.paramErrorException();
        }
        
        RevenueRankRequest result = new RevenueRankRequest();
        result.setRevenueType(revenueType);
        result.setInterval(interval);
        result.setStartTime(DateUtils.getFirstDayOfInterval(new Date(request.getDate()), interval));
        result.setBusinessUnit(IxtavanStatBusinessUnit.from(request.getBusinessUnit()));
        // "-1" means no revenue source filter
        if (XObjects.notEquals(request.getRevenueSource(), "-1")){
        	// The source filter is applied only when parsing yields exactly one id; two parsed
        	// ids, or none, leave both source fields unset.
        	List<RevenueSourceId> ids = MobileStatisticsRequest.parseRevenueSource(request.getRevenueSource());
        	if (ids != null && ids.size() == 1) {
        		RevenueSourceId id = ids.get(0);
                result.setRevenueSource(RevenueSource.byId(id.revenueSourceId));
                // A sub-source is looked up within its parent source, so it is skipped when the
                // parent id does not resolve.
                if (result.getRevenueSource() != null && id.subRevenueSourceId != null){
                	result.setSubRevenueSource(SubRevenueSource.byId(result.getRevenueSource(), id.subRevenueSourceId));
                }
        	}
        }
        result.setManager(manager);
        result.setOrder(OrderBy.valueOf(request.getOrder()));
        if (pageDto != null){
        	// pageDto was already required above, so this branch always runs and a missing order
        	// is always rejected here.
        	if (result.getOrder() == null) {
        		throw BusinessException.paramErrorException();
        	}
        	// The caller's PageDto is modified in place and stored by reference; an existing sort
        	// object is kept and only its order is overwritten.
        	if (pageDto.getSort() == null){
        		pageDto.setSort(new SortDto());
        	}
        	pageDto.getSort().setOrder(result.getOrder().getDesc());
        	result.setPageDto(pageDto);
        }
        return result;
    }
    
    /**
     * Here paging and order are both optional, and the revenue source and sub-source ids arrive as
     * separate fields.
     */
    public static final RevenueRankRequest from(MobileRevenueRankRequest request, PageDto pageDto, Manager manager) throws BusinessException {
        Interval interval = Interval.getByKey(request.getInterval());
        RevenueType revenueType = RevenueType.from(request.getStage());
        if (interval == null || revenueType == null
                || request.getDate() == null || manager == null) {
            throw BusinessException.paramErrorException();
        }
        
        RevenueRankRequest result = new RevenueRankRequest();
        result.setRevenueType(revenueType);
        result.setInterval(interval);
        result.setStartTime(DateUtils.getFirstDayOfInterval(new Date(request.getDate()), interval));
        result.setBusinessUnit(IxtavanStatBusinessUnit.from(request.getBusinessUnit()));
        result.setRevenueSource(RevenueSource.byId(request.getRevenueSource()));
        if (result.getRevenueSource() != null && request.getSubRevenueSource() != null){
        	result.setSubRevenueSource(SubRevenueSource.byId(result.getRevenueSource(), request.getSubRevenueSource()));
        }
        result.setManager(manager);
        result.setOrder(OrderBy.valueOf(request.getOrder()));
        if (pageDto != null){
        	// A SortDto is created even when no order resolves, leaving the page with a sort that
        	// has no order set.
        	if (pageDto.getSort() == null){
        		pageDto.setSort(new SortDto());
        	}
        	if (result.getOrder() != null) {
        		pageDto.getSort().setOrder(result.getOrder().getDesc());
        	}
        	result.setPageDto(pageDto);
        }
        return result;
    }
}
