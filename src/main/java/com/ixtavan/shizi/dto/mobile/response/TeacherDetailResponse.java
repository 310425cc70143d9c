/*
 * Flat holder of a teacher's clue and customer ids, contact details, location, org, type, status,
 * source and owner fields, identiUrl and storageIds. The primitives morePhotoNum, createDate and
 * leftTime read 0 when unset, while the boxed fields stay null.
 */
package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

@Data
public class TeacherDetailResponse {
    private Long clueId;
    private Long customerId;
    private String realName;
    private String phone;
    private String email;
    private Integer sex;
    private String avatar;
    private String categorys;
    private String subjectName;
    private String address;
    private String lat;
    private String lng;
    private Long orgId;
    private String orgName;
    private Integer teacherType;
    private Integer status;
    private Integer sourceType;
    private Integer openRoleUid;
    private Integer userNumber;
    private String operator;
    private String identiUrl;
    private String storageIds;
    private int morePhotoNum;
    private long createDate;
    private int leftTime;
}
