package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.crm.FollowUpListDto;
import com.ixtavan.shizi.dto.crm.FollowUpListExcel;
import com.ixtavan.shizi.dto.request.crm.FollowUpRequest;
import com.ixtavan.shizi.po.crm.FollowUpRecord;
import com.ixtavan.shizi.po.crm.SystemOrFollowUpRecord;
import com.ixtavan.shizi.po.manager.Manager;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * addOrUpdateFollowUpRecord declares no exceptions and reports its result through the returned
 * Response. getLastRecordByCustomerIds returns a map keyed by customer id.
 */
public interface CrmFollowUpRecordService {

    /**
     * 获取客户最新的系统或者跟进记录
     */
    Map<Long, SystemOrFollowUpRecord> getLastRecordByCustomerIds(Collection<Long> customerIds);

    /**
     * 获取客户跟进记录
     * @param request 跟进记录参数
     * @param manager 操作人
     * @return 跟进记录
     */
    List<FollowUpListDto> getFollowUpRecords(FollowUpRequest request, Manager manager);

    /**
     * 导出跟进记录到excel
     * @param request 跟进记录参数
     * @return 跟进记录
     */
    File exportFollowUpOrSystemRecordList(FollowUpRequest request);

    /**
     * 提交导出跟进记录到email
     */
    void exportRecordListToEmail(FollowUpRequest request, Manager manager);

    /**
     * 新增或者修改跟进记录
     * @param followUpRecord 跟进记录
     * @return 是否成功
     */
    Response addOrUpdateFollowUpRecord(FollowUpRecord followUpRecord);

    /**
     * 获取客户跟进api
     * @param request 跟进记录参数
     * @return 跟进信息
     */
    List<FollowUpListExcel> getSystemOrFollowUpRecord(FollowUpRequest request);
}
