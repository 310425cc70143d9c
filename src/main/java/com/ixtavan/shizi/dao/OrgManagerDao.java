/*
 * Declares queries and updates for organizations tied to managers: searches by role ids, by mid or
 * by OrgQueryConditions, detail and performance reads for one org, and moves of orgs between mids.
 * Moves come in an org-id form and a whole-mid form, and the teacher-mid updates mirror that
 * split. addOrg stores OrgRoleInfo records, while desertOrg and reuseOrg return int counts.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dao.conditions.OrgQueryConditions;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.org.OrgBaseDto;
import com.ixtavan.shizi.dto.org.OrgDetailsDto;
import com.ixtavan.shizi.dto.org.OrgInfoDto;
import com.ixtavan.shizi.dto.org.OrgPerformanceDto;
import com.ixtavan.shizi.po.org.OrgInfo;
import com.ixtavan.shizi.po.org.OrgRoleInfo;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface OrgManagerDao {

    List<OrgInfo> searchOrgInfoByRoleIds(Collection<Integer> roldIds, Integer status);

    List<Long> getExistOrgs(Collection<Long> orgIds);

    Long getOrgIdByClueId(Long clueId);

    List<OrgInfo> searchMyOrgInfo(Integer mid, Integer status);

    List<OrgInfoDto> searchOrgInfoByParams(OrgQueryConditions conditions, PageDto pageDto);

    /**
     * Takes only an org name and no paging, unlike the conditions form above.
     */
    List<OrgInfoDto> searchOrgInfoByParams(String orgName);

    OrgDetailsDto getSumStatistics(OrgQueryConditions conditions);

    /**
     * timeType is a free String paired with a single Date, as in getPerformanceById.
     */
    OrgInfoDto getDetailsById(Long orgId, String timeType, Date time);

    OrgPerformanceDto getPerformanceById(Long orgId, String timeType, Date time);

    /**
     * Results are keyed by Date; showDetail is a boxed Boolean and the range is given by startTime
     * and endTime.
     */
    Map<Date, OrgPerformanceDto> getPerformanceDetailById(Long orgId, Boolean showDetail, Date startTime, Date endTime);

    void transferOrg(Collection<Long> orgIds, Integer mid);

    List<Integer> getMidsByOrgIds(Collection<Long> orgIds);

    Map<Long, Integer> getMidByOrgId(Collection<Long> orgIds);

    void editOrgComment(Long orgId, String comment);

    Map<Long, OrgBaseDto> getOrgBaseByOrgIds(Collection<Long> orgIds);

    @Deprecated
    Integer getOrgCountByMid(Integer mid);

    List<Long> getOrgIdsByMids(Collection<Integer> mids, Boolean showDeleted);

    /**
     * Moves by whole mid, while transferOrg moves a given collection of org ids to one mid.
     */
    void transferOrgByMid(Integer mid, Integer newMid);

    void updateOrgTeachersMid(Collection<Long> orgIds, Integer newMid);

    void updateOrgTeachersMid(Integer mid, Integer newMid);

    void addOrg(Collection<OrgRoleInfo> orgRoleInfos);

    Map<Long, OrgRoleInfo> getOrgRoleInfo(Collection<Long> orgIds);

    int desertOrg(Collection<Long> orgIds);

    int reuseOrg(Integer mid, Collection<Long> orgIds);

}
