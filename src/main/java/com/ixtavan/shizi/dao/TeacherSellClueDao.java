/*
 * Declares a single lookup of TeacherSellclueInfo by clue id.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.teacher.TeacherSellclueInfo;

public interface TeacherSellClueDao {

	TeacherSellclueInfo findTeacherByClueId(Long clueId);

}
