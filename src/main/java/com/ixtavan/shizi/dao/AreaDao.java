/*
 * Adds name-based area lookups to the generic CommonDao keyed by Long ids, returning entities or
 * only ids.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.Area;

import java.util.Collection;
import java.util.List;

public interface AreaDao extends CommonDao<Area, Long> {
  List<Area> getAreaByName(String areaName, Integer level);

  List<Area> getAllIdsByCityName(Collection<String> cityNames);

  List<Long> getAreaIdsByName(String areaName, Integer level);
}
