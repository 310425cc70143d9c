/*
 * Declares teacher operations: detail lookup and keyword search, conversion of ShiziTeacherInfo
 * records into customer cards, lookup by a collection of ids, extension info and course edits,
 * certification and course lists, photo updates and query-driven lists.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.mobile.request.CustomerListQueryParam;
import com.ixtavan.shizi.dto.mobile.response.BaseCard;
import com.ixtavan.shizi.dto.mobile.response.CustomerCard;
import com.ixtavan.shizi.dto.mobile.response.MobileResponse;
import com.ixtavan.shizi.po.mobile.ExtTeacherCourse;
import com.ixtavan.shizi.po.mobile.ExtTeacherInfo;
import com.ixtavan.shizi.po.mobile.ShiziTeacherInfo;

import java.util.Collection;
import java.util.List;

public interface ShiziTeacherService {

    /**
     * teacherId is a primitive long, so passing a null Long throws NullPointerException on
     * unboxing.
     */
    public MobileResponse getMobileTeacherDetail(final long teacherId, Integer type);

    public MobileResponse search(String key);

    public List<CustomerCard> getCustomerListResponses(List<ShiziTeacherInfo> shiziTeacherInfos);

    public List<CustomerCard> getTeacherListByUserIds(Collection<Long> teacherIds);

    public MobileResponse modifyTeacherInfo(ExtTeacherInfo extTeacherInfo);

    public MobileResponse getCertificationList(Long teacherInfoId);

    public MobileResponse saveTeacherCourse(ExtTeacherCourse extTeacherCourse);

    public MobileResponse getCourseList(Long teacherInfoId);

    public MobileResponse removeCourse(Long id);

    /**
     * Returns void, so failure can only surface as an exception.
     */
    public void modifyPhotos(Long teacherInfoId, String photos);

    public ExtTeacherInfo getShiziTeacherExtByUserId(Long userId);

    public Response getShiziTeacherInfo(Long userId);

    public List<? extends BaseCard> getTeacherList(CustomerListQueryParam queryParam);
}
