/*
 * Declares monitor storage addressed by String keys and Long ids. It covers paged lookups scoped
 * to manager ids with type and keyword filters, creation and updates, deserted-status changes, URL
 * detail rows, and key existence and ownership checks.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.dt_monitor.DtMonitor;
import com.ixtavan.shizi.po.dt_monitor.DtMonitorDetail;
import com.ixtavan.shizi.po.manager.Manager;

import java.util.Collection;
import java.util.List;

public interface DtMonitorDao {
  List<String> getDtMonitorKeysByMid(Collection<Integer> mids, Integer queryType, String keyword, PageDto page);

  /**
   * Takes both the mids and the Manager objects, besides the same filters as the key-only query
   * above.
   */
  List<DtMonitor> getDtMonitorsByMid(Collection<Integer> mids, Collection<Manager> managerList, Integer queryType,
      String keyword, PageDto page);

  Integer updateMonitorDesertedStatus(Collection<String> keys, Integer deserted);

  Integer addMonitor(DtMonitor monitor);

  Integer updateMonitor(Long id, String key);

  void addMonitorUrls(Collection<DtMonitorDetail> details);

  Integer updateMonitorComment(Long monitorId, String comment);

  DtMonitorDetail getMonitorUrlByUrlId(Long urlId);

  /**
   * Narrows the given keys to those tied to curMids.
   */
  List<String> getKeysBelongToMids(Collection<String> keys, Collection<Integer> curMids);

  List<DtMonitorDetail> getMonitorUrls(String key);

  List<DtMonitor> getMonitorsByKeys(Collection<String> notDesertedKeys);

  DtMonitor getMonitorByKey(String key);

  Boolean isMonitorKeyExist(String key);
}
