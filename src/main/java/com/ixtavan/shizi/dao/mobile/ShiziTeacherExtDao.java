/*
 * Extends CommonDao for ExtTeacherInfo with three lookups: one record by user id, a list by name,
 * and a list for a batch of user ids.
 */
package com.ixtavan.shizi.dao.mobile;

import com.ixtavan.shizi.dao.CommonDao;
import com.ixtavan.shizi.po.mobile.ExtTeacherInfo;

import java.util.List;

public interface ShiziTeacherExtDao extends CommonDao<ExtTeacherInfo, Long> {
    public ExtTeacherInfo selectShiziTeacherExtByUserId(Long userId);

    // 可能是多个老师
    public List<ExtTeacherInfo> selectShiziTeacherExtName(String name);

    /**
     * The batch form takes a List of user ids and returns a List rather than a single record.
     */
    public List<ExtTeacherInfo> selectShiziTeacherExtsByUserIds(List<Long> userIds);
}
