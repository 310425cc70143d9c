/*
 * Extends CommonDao over DmTeacher with lookups by uid, by a list of uids and by name. It also
 * offers a paged listing after a given id.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.mobile.DmTeacher;

import java.util.List;

public interface DmTeacherDao extends CommonDao<DmTeacher, Long> {
    
    DmTeacher getTeacherByUid( Long id );
    
    List<DmTeacher> getTeacherByName( String name );
    
    List<DmTeacher> getLimitTeacherAfterId( long id, int begin, int limit );

    List<DmTeacher> getTeacherByUids(List<Long> uids);
    
}
