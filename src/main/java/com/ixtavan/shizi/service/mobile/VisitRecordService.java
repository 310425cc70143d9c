/*
 * Declares visit record handling: adding a record, paged mobile queries, PC queries for managers,
 * all-record queries by customer, Excel export lists, the last record for a customer and op type,
 * follow-up info and building record content from a Manager.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.VisitRecordExcelDto;
import com.ixtavan.shizi.dto.exporter.VisitRecordExcelDtoPlus;
import com.ixtavan.shizi.dto.mobile.CustomerIdComposite;
import com.ixtavan.shizi.dto.mobile.request.MobileVisitRecordRequest;
import com.ixtavan.shizi.dto.mobile.response.MobileResponse;
import com.ixtavan.shizi.dto.mobile.response.VisitRecordResponse;
import com.ixtavan.shizi.dto.request.FollowUpInfoRequest;
import com.ixtavan.shizi.dto.request.VisitRequest;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.exception.ExceedLimitException;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.mobile.AllVisitRecord;
import com.ixtavan.shizi.po.mobile.VisitRecord;

import java.util.Date;
import java.util.List;

/**
 * 所有想提供拜访记录的所有示例统一逻辑
 *
 */
public interface VisitRecordService {
	
	/**
	 * Declares BusinessException in its throws clause, so callers can see that adding a record may
	 * fail.
	 */
	public void addVisitRecord(VisitRecord visitRecord) throws BusinessException;
	
	public List<VisitRecord> queryVisitRecordList(MobileVisitRecordRequest vistRecordRequest, PageDto page, String accountId, String userKey);
	
	/**
	 * Takes two Manager arguments, the second named accountIdKey, so swapping them still compiles.
	 */
	public List<VisitRecordResponse> queryVisitRecordListForPc(VisitRequest visitRequest, Manager manager, Manager accountIdKey);
	
	public List<AllVisitRecord> queryAllVisitRecordList(MobileVisitRecordRequest visitRecord, PageDto page, String type, CustomerIdComposite customerId);
	
	/**
	 * This and the multi-city export below both declare ExceedLimitException, so both export paths
	 * need the same handling.
	 */
	public List<VisitRecordExcelDto> getVisitRecordExcelDtoList(VisitRequest visitRequest) throws ExceedLimitException;

	public String makeAddRecordContent(Manager manager);

	public AllVisitRecord getLastRecordByCustomerIdAndOpType(Long customerId, Integer opType);

	/**
	 * customerId is a primitive long here but a boxed Long in getLastRecordByCustomerIdAndOpType,
	 * so null cannot be passed.
	 */
	public MobileResponse getMobileFollowInfo(long customerId, int offset, int size);

	/**
	 * opType is a primitive long here but a boxed Integer in getLastRecordByCustomerIdAndOpType;
	 * entity is boxed and can be passed as null.
	 */
	public MobileResponse getMobileOptRecordDetail(long opType, int source, Integer entity);

	public Response getFollowUpInfo(FollowUpInfoRequest request);
	
	/**
     * 拜访记录导出调用方法
     */
    public List<VisitRecordExcelDtoPlus> getVisitRecordExcelDtoListFromManyCity(Date startDate, Date endDate) throws ExceedLimitException;
    
}
