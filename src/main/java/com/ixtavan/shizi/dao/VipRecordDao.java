package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.teacher.VipRecord;
import com.ixtavan.shizi.po.teacher.VipRecordExt;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Records are read one teacher at a time and paged. Their extensions are fetched separately in one
 * batch by record id.
 */
public interface VipRecordDao {

    /**
     * 根据教师 ID 获取对应的 VIP 记录
     *
     * @param teacherId
     * @param page
     * @return
     */
    List<VipRecord> getVipRecords(Long teacherId, PageDto page);

    /**
     * 根据VipRecord ID 批量获取对应的VipRecordExt
     *
     * @param ids
     * @return
     */
    Map<Long, VipRecordExt> getRecordExt(Collection<Long> ids);
}
