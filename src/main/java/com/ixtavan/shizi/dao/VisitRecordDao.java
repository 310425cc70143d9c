package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.mobile.AllVisitRecord;
import com.ixtavan.shizi.po.mobile.VisitCount;
import com.ixtavan.shizi.po.mobile.VisitRecord;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Visit records are read by parameter map, by user, or by global track id. Some list calls are
 * paged with PageDto and others take offset and limit.
 */
public interface VisitRecordDao {
	
	/**
	 * Filters come as a loose String-keyed map, so key names are not checked at compile time. The
	 * overload below takes only a user id and is not paged.
	 */
	public List<VisitRecord> selectVisitRecordList(Map<String,Object> param, PageDto page);

	public List<VisitRecord> selectVisitRecordList(Long userId);
	
	/**
	 * Counts over a start and end date for a set of manager ids. The result is a long, not a list.
	 */
	public long selectVisitRecordCount(Date start, Date end, Collection<Integer> managerIdList);
	
	public List<AllVisitRecord> selectAllVisitRecordList(Map<String,Object> param, PageDto page);
	
	/**
	 * @param gtrackId
	 * @Description: 根据组合跟进ID查询相关跟进记录
	 */
	public List<VisitRecord> selectVisitRecordsByGlobalTrackId(List<Long> gtrackId);
	
	/**
	 * @param userId
	 * @Description: 	根据用户ID查询历史跟进记录
	 */
	public List<AllVisitRecord> selectGlobalRecordsByUserId(Long userId, int offset, int limit);
	
	/**
	 * @param id
	 * @Description: 根据组合Id查询跟进记录
	 */
	public AllVisitRecord selectGlobalRecordById(Long id);
	
	/**
	 * @param userIds
	 * @param trackType
	 * @param date
	 * @return
	 * 	@Description: 根据用户ID和跟进类型查询跟进次数  （0会话；1面谈；2电话）
	 */
	public List<VisitCount> selectVisitCounts(List<Long> userIds,int trackType, Date date, List<Integer> validOpType);
	
	/**
	 * @param userIds
	 * @param trackType
	 * @param date
	 * @return
	 * 	@Description: 根据用户ID和跟进类型查询跟进人数 （0会话；1面谈；2电话）
	 */
	public List<VisitCount> selectFollowCounts(List<Long> userIds,int trackType, Date date);

    /**
     * 查询最近一条追踪记录
     * @param userId
     * @param opType
     * @return
     */
	AllVisitRecord selectLastRecordByUserIdAndOpType(Long userId, Integer opType);

    /**
     * 新增跟进记录
     * @param visitRecord
     */
	public void add(VisitRecord visitRecord);

}
