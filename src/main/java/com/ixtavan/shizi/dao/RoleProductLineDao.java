/*
 * Declares reads and writes for role product lines, including a loadPlCache step and name lookups
 * by id, either one String at a time or as an Integer-to-name map.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.manager.RoleProductLine;

import java.util.List;
import java.util.Map;

public interface RoleProductLineDao {

    int updateProductLineName(RoleProductLine productLine);

    boolean isValidPlName(String newName);

    int updateProductLineStatus(Integer id, Integer status);

    Integer insertProductLine(RoleProductLine productLine);

    String getPlNameById(Integer id);

    List<RoleProductLine> getAllProductLines();

    void loadPlCache();

    Map<Integer, String> getAllProductLineMap();

}
