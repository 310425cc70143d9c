/*
 * Declares reading an org's VIP records page by page and exporting the orgs that match
 * OrgQueryConditions for a manager, with the operator passed separately.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dao.conditions.OrgQueryConditions;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.VipRecordDto;
import com.ixtavan.shizi.po.manager.Manager;

import java.util.List;

public interface OrgService {

    List<VipRecordDto> getVipRecord(Long orgId, PageDto pageDto);

    void exportOrg(OrgQueryConditions orgQueryConditions, Manager manager, Manager operator);

}
