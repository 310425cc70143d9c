/*
 * Declares storage of follow-up records: a single insert returning a Long, a partial update, and
 * several reads. The reads work per customer with paging, as the latest record per customer,
 * filtered by a FollowUpRequest, or shaped as export rows.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.crm.FollowUpListExcel;
import com.ixtavan.shizi.dto.request.crm.FollowUpRequest;
import com.ixtavan.shizi.po.crm.FollowUpRecord;
import com.ixtavan.shizi.po.crm.SystemOrFollowUpRecord;
import com.ixtavan.shizi.po.manager.Manager;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface CrmFollowUpRecordDao {
  Long insert(FollowUpRecord followUpRecord);

  /**
   * Takes a batch of customer ids and returns SystemOrFollowUpRecord items rather than plain
   * FollowUpRecord.
   */
  List<SystemOrFollowUpRecord> getLastRecordByCustomerIds(Collection<Long> customerIds);

  /**
   * 根据私海客户ID和页码获取跟进记录
   * @param customerId
   * @param page
   * @return
   */
  List<SystemOrFollowUpRecord> getRecordsByCustomerId(Long customerId, PageDto page);

  /**
   * 按条件导出跟进记录
   * @param followUpRequest
   * @return
   */
  List<FollowUpListExcel> getRecords(FollowUpRequest followUpRequest);

  /**
   * 根据主键部分更新
   * @param followUpRecord
   * @return
   */
  int updatePartFollowUpRecord(FollowUpRecord followUpRecord);

  /**
   * 跟进记录列表
   * @param followUpRequest
   * @param manager
   * @return
   */
  List<FollowUpRecord> getFollowUpRecords(FollowUpRequest followUpRequest, Manager manager);

  /**
   * 一段时间内第一次跟进过的跟进记录id
   * 
   * @param followUpRequest
   * @return
   */
  Set<Long> getFirstVisitFollowUpRecordIds(FollowUpRequest followUpRequest);
}
