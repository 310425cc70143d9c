/*
 * Declares two account lookups: sub-account DTOs filtered by parent id, manager type and status,
 * and account ids bounded by two dates.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.po.crm.ManagerStatus;

import java.util.Date;
import java.util.List;

public interface AccountDao {
    List<AccountDto> getSubAccounts(Integer acId, ManagerType managerType, ManagerStatus status);
    List<Integer> getAccountIdsHaveResignedSince(Date accountEntryTime, Date accountQuitTime);
}
