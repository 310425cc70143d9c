/*
 * Declares storage access for AccountOpRecord values: two list lookups by mid paged with a
 * PageDto, one of them also narrowed by op, and a single-record insert.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.AccountOpRecord;

import java.util.List;

public interface AccountOpRecordDao {

    List<AccountOpRecord> getByMid(Integer mid, PageDto page);

    List<AccountOpRecord> getByOp(Integer mid, Integer op, PageDto page);

    void insertAccountOpRecord(AccountOpRecord record);
}
