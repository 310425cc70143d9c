package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.crm.Lead;

import java.util.Collection;
import java.util.List;

public interface CrmLeadDao {

  /**
   * The single insert returns a long. The collection overload returns the leads and rejects
   * duplicate ids.
   */
  long insert(Lead lead);

  /**
   * 如果newLeads 里有重复id , 报错
   *
   * @param newLeads
   * @return
   */
  Collection<Lead> insert(Collection<Lead> newLeads);

  /**
   * 根据私海客户ID和页码获取教务信息
   * @param customerId
   * @param page
   * @return
   */
  List<Lead> getByCustomerId(Long customerId, PageDto page);

  /**
   * Same paging as getByCustomerId, but returns strings.
   */
  List<String> getLeadsByCustomerId(Long customerId, PageDto page);
}
