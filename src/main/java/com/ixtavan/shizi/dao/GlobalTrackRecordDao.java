package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.mobile.GlobalTrackRecord;

import java.util.Date;

/**
 * Extends CommonDao over GlobalTrackRecord with a lookup that returns one record for a sellClueId,
 * a Date bound and an Integer op.
 */
public interface GlobalTrackRecordDao extends CommonDao<GlobalTrackRecord, Long> {

    GlobalTrackRecord findRecordByClueIdAndOpTime(Long sellClueId, Date timeLimit, Integer op);

}
