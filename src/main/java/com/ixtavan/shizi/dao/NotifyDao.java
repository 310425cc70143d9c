/*
 * Declares storage for notification summaries and the String detail lines attached to each summary
 * by its long id. Summaries are read by id, by one mid with paging, or in bulk by mids, mode,
 * status, type and notify time; details are paged, counted per summary id, inserted and deleted in
 * batches.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.notify.NotifySummary;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * PageDto here is com.ixtavan.shizi.dto.PageDto.
 */
public interface NotifyDao {

    List<NotifySummary> getNotifySummaryById(Collection<Long> ids);

    List<NotifySummary> getNotifySummary(int mid, Integer type, Integer status, PageDto pageDto);

    List<NotifySummary> getNotifySummary(Collection<Integer> mids, Integer mode, Integer status, Integer type,
            Date notifyTime);

    int getNotifySummaryCount(int mid, Integer type, Integer status);

    void insertNotifySummary(Collection<NotifySummary> summaries);

    void updateNotifySummaryStatus(Collection<Long> ids, int status);

    void updateNotifySummaryStatusByMid(int mid, Integer type, int status);

    void delNotifySummaryByIds(Collection<Long> ids);

    List<String> getDetailBySummaryId(long id, PageDto pageDto);

    Map<Long, Integer> countDetailBySummaryId(Collection<Long> summaryIds);

    void insertDetail(long id, Collection<String> details);

    void delDetailBySummaryIds(Collection<Long> summaryIds);

    /**
     * Each map key is a Long with a collection of Long ids as its value; the wildcard lets callers
     * pass List or Set values.
     */
    void updateDetailSummaryId(Map<Long, ? extends Collection<Long>> argcMap);

}
