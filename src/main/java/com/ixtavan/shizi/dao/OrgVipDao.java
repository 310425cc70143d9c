package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.org.OrgVipRecord;

import java.util.List;

public interface OrgVipDao {

    /**
     * orgId is a boxed Long. Paging uses com.ixtavan.shizi.dto.PageDto.
     */
    List<OrgVipRecord> getVipRecord(Long orgId, PageDto pageDto);

}
