/*
 * Declares org management for managers. It searches orgs by a list of managers or by mid, and
 * reads base info, details and performance for a cycle and query date. It also deserts and reuses
 * orgs, stores per-mid custom display items and query conditions, and adds and reads follow
 * records. desertOrg and reuseOrg report through a ResultDto<Long>.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.ResultDto;
import com.ixtavan.shizi.dto.manager.ManagerDto;
import com.ixtavan.shizi.dto.org.OrgBaseDto;
import com.ixtavan.shizi.dto.org.OrgFollowRecordDto;
import com.ixtavan.shizi.dto.org.OrgInfoDto;
import com.ixtavan.shizi.dto.org.OrgPerformanceDto;
import com.ixtavan.shizi.dto.org.OrgTeacherOperation;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.org.OrgInfo;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface OrgManagerService {

    List<OrgInfo> searchOrgInfoByRoles(List<ManagerDto> managers, Boolean expand);

    /**
     * expand is a boxed Boolean and may be null.
     */
    List<OrgInfo> searchMyOrgInfo(Integer mid, Boolean expand);

    List<OrgInfoDto> searchOrgInfoByParams(String orgStr);

    OrgInfo getByOrgId(Long orgId);

    void editOrgComment(Long orgId, String comment);

    OrgBaseDto getOrgBaseByOrgId(Long orgId);

    /**
     * The cycle string and query date select the period; getPerformanceById and
     * getPerformanceDetailById take the same pair.
     */
    OrgInfoDto getDetailsById(Long orgId, String cycle, Date queryDate);

    OrgPerformanceDto getPerformanceById(Long orgId, String cycle, Date queryDate);

    Collection<OrgPerformanceDto> getPerformanceDetailById(Long orgId, String cycle, Date queryDate);

    /**
     * Takes the owning manager and the acting operator separately, with one reason and comment for
     * the whole list of ids.
     */
    ResultDto<Long> desertOrg(Manager manager, Manager operator, List<Long> orgIds, Integer reason, String comment);

    ResultDto<Long> reuseOrg(Manager manager, Manager operator, List<Long> orgIds);

    /**
     * Stores a list of strings for one mid; getCustomItems reads the same list type back.
     */
    void editCustomItems(Integer mid, List<String> items);

    List<String> getCustomItems(Integer mid);

    void editCustomQueryConditions(Integer mid, List<String> fields);

    List<String> getCustomQueryConditions(Integer mid);

    void addFollowRecord(Manager operator, Long orgId, String comment);

    /**
     * Takes a primitive entity id and entity type, so neither can be null.
     */
    List<OrgFollowRecordDto> getFollowRecord(long entityId, int entityType, PageDto pageDto);

    void registOrg(Collection<OrgTeacherOperation> operations);

}
