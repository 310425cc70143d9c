/*
 * Declares follow record writes, either in batch or with the id returned, and reads by follow type
 * and ids, by manager ids, latest per user, and by follow id.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.FollowRecord;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface FollowRecordDao {
  void addFollowRecord(List<FollowRecord> followRecords);

  void addFollowRecordWithIdReturn(FollowRecord followRecord);

  // follow_type 1:机构, 2:老师
  List<FollowRecord> getFollowRecord(int followType, long followId, int followNumber, PageDto page);

  /**
   * The overloads differ in their first parameter: an int follow type, or a collection of manager
   * ids, each combined with follow ids.
   */
  List<FollowRecord> getFollowRecord(int followType, Collection<Long> followIds, int followNumber, PageDto page);

  List<FollowRecord> getFollowRecord(Collection<Integer> mids, Collection<Long> followIds, int followNumber,
      PageDto page);

  Map<Long, FollowRecord> getLatestRecord(int followType, Collection<Long> users);

  List<Long> getUserIdByUserId(int followType, Collection<Long> followIds);

  /**
   * followType and followNum are primitive ints, so null Integer arguments fail on unboxing.
   */
  boolean checkUserIdByTimeAndType(int followType, Long followId, Date starTime, int followNum);

  FollowRecord getFollowRecordByFollowId(Long followId);

  Map<Long, FollowRecord> getFollowRecordByFollowId(Collection<Long> followIds);
}
