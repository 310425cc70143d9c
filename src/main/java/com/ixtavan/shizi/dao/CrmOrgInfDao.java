/*
 * Declares one batch lookup that maps org ids to full names.
 */
package com.ixtavan.shizi.dao;

import java.util.Collection;
import java.util.Map;

public interface CrmOrgInfDao {
  Map<Long, String> getFullNameByOrgIds(Collection<Long> orgIds);
}
