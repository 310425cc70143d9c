/*
 * Declares a service for searching, counting and updating teacher records through SolrJ, and
 * inherits the members of SolrService and the constants of TeacherSolrConst. Most methods declare
 * SolrServerException and IOException, so callers must catch or rethrow both. Many methods take a
 * Manager, and read methods return DTOs, id lists or counts. Most void methods take a collection
 * of teacher or user ids together with the managers or user ids involved.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.conf.TeacherSolrConst;
import com.ixtavan.shizi.dao.conditions.TeacherQueryConditions;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.TeaOrgCountsDto;
import com.ixtavan.shizi.dto.opportunity.KfDispatchRequest;
import com.ixtavan.shizi.dto.request.GetCountRequest;
import com.ixtavan.shizi.dto.teacher.TeacherBaseDto;
import com.ixtavan.shizi.dto.teacher.TeacherDetailsDto;
import com.ixtavan.shizi.dto.teacher.TeacherDto;
import com.ixtavan.shizi.dto.teacher.TeacherNarrowDto;
import com.ixtavan.shizi.dto.teacher.TeacherPerformanceDto;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.po.common.UserManager;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.teacher.SolrTeacher;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.SolrServerException;

public interface TeacherSolrService extends SolrService, TeacherSolrConst {

	/**
	 * Filters come in through TeacherQueryConditions and paging through PageDto, yet the result is
	 * a single TeacherDetailsDto rather than a list.
	 */
	TeacherDetailsDto search(Manager manager, TeacherQueryConditions conditions, PageDto page)
			throws SolrServerException, IOException;

	List<TeacherDto> searchTeacherBase(TeacherQueryConditions conditions, PageDto page) throws IOException,
			SolrServerException;

	TeacherDto getDetailById(Long teacherId, String uuid, Date current) throws SolrServerException, IOException;

	TeacherPerformanceDto getPerformanceById(Long teacherId, String uuid, Date current) throws SolrServerException,
			IOException;

	/**
	 * Takes a Calendar, a map of performance DTOs keyed by Date, a start and end time and an
	 * Interval, and returns a collection. Unlike its neighbours it declares no checked exceptions.
	 */
	Collection<TeacherPerformanceDto> completeData(Calendar calendar, Map<Date, TeacherPerformanceDto> performanceDtoMap, Date startTime, Date endTime, Interval interval);

	/**
	 * Shares the (teacherId, uuid, current) argument shape of getDetailById and
	 * getPerformanceById, but returns a collection of performance DTOs instead of one.
	 */
	Collection<TeacherPerformanceDto> getPerformanceDetailById(Long teacherId, String uuid, Date current)
			throws SolrServerException, IOException;

	/**
	 * Overloaded: this form takes a collection of conditions and returns a List<Integer>, while
	 * the next takes a GetCountRequest and a needSelf flag and returns one TeaOrgCountsDto.
	 */
	List<Integer> getCounts(Manager manager, Collection<TeacherQueryConditions> conditions)
			throws SolrServerException, IOException;

	TeaOrgCountsDto getCounts(Manager manager, GetCountRequest getCountRequest, boolean needSelf)
			throws SolrServerException, IOException;

	int getToOperateCount(Manager manager, TeacherQueryConditions conditions, Integer source) throws SolrServerException,
			IOException;

	List<Long> getBelongUserIds(Manager manager, TeacherQueryConditions conditions) throws SolrServerException,
			IOException;

	List<Long> getSelfUserIds(Manager manager) throws SolrServerException, IOException;

	void updateMidByUserId(Collection<Long> userId, UserManager userManager) throws SolrServerException, IOException;

	void updateByUserId(Collection<Long> userId, UserManager fromUserManager, Long sourceType, Integer toUserId)
			throws SolrServerException, IOException;

	void allotExpand(Collection<Long> solrIds, Manager manager, Manager allotByManager, Manager allotToManager,
			Manager fromManager) throws SolrServerException, IOException;

	void transferAllOperate(Collection<Long> teacherIds, Manager fromManager, Manager toManager)
			throws SolrServerException, IOException;

	/**
	 * returnTeacherByM1 and returnTeacherByM2 have identical signatures, so only the method name
	 * tells a caller which one runs.
	 */
	void returnTeacherByM1(Collection<Long> solrIds, Integer userId) throws SolrServerException, IOException;

	void returnTeacherByM2(Collection<Long> solrIds, Integer userId) throws SolrServerException, IOException;

	void transferTeacher(Collection<Long> solrIds, Integer toUserId) throws SolrServerException, IOException;

	int getTeacherCount(Manager manager, Boolean forMid, Boolean allStatus, Integer type)
			throws SolrServerException, IOException;

	/**
	 * Declares no checked exceptions, unlike most methods here, so callers need not handle
	 * SolrServerException or IOException for this lookup.
	 */
	List<SolrTeacher> getTeachersById(Collection<Long> teacherIds, Boolean forMid);

	List<TeacherNarrowDto> searchAllTeacher(String param, PageDto page) throws SolrServerException, IOException;

	void updateTeacher(List<SolrTeacher> solrTeachers) throws SolrServerException, IOException;

	void editTeacherCommentProgress(Long teacherId, String comment, String progress) throws SolrServerException, IOException;

	void updateSolrDeserted(Collection<Long> teacherIds, boolean deserted) throws SolrServerException, IOException;

	List<Long> searchTeacherIdByKey(String key, Boolean status, Boolean forMid, Integer type)
			throws SolrServerException, IOException;

	/**
	 * Overloaded: the single-id form returns one DTO, and the collection form returns a Map keyed
	 * by Long. Neither form declares checked exceptions.
	 */
	TeacherBaseDto getTeacherBaseById(Long teacherId);

	Map<Long, TeacherBaseDto> getTeacherBaseById(Collection<Long> teacherIds);

	/**
	 * Both dispatch methods take the same Manager and KfDispatchRequest. This one returns an
	 * Integer count and the next returns the matching SolrTeacher list.
	 */
	Integer getKfDispatchTeacherCount(Manager manager, KfDispatchRequest req) throws SolrServerException, IOException;

	List<SolrTeacher> getKfDispatchTeachers(Manager manager, KfDispatchRequest req) throws SolrServerException, IOException;
}
