package com.ixtavan.shizi.po.teacher;

import com.ixtavan.shizi.dto.PictureDto;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * A teacher clue: the external teacher row joined with its sell clue. The read fills the fields
 * by column label, so the names follow the labels of TeacherSellClueDaoImpl's select.
 */
@Data
public class TeacherSellclueInfo {
    private Long id;
    private Long userId;
    private Long customerId;
    private String name;
    private String phone;
    private String email;
    private Long avatarId;
    private String avatar;
    private Integer avatarType;
    private Integer sex;
    private String address;
    private Object priceMin;
    private Integer sourceType;
    private Long areaId;
    private Long organizationId;
    private Long orgId;
    private String orgName;
    private Integer courseType;
    private String originUrl;
    private Integer teacherType;
    private String categorys;
    private String categoryName;
    private Integer status;
    private Integer openRoleUid;
    private Integer operationUid;
    private Integer addRoleUid;
    private String operator;
    private String storageIds;
    private Integer morePhotoNum;
    private Date createDate;
    private String subject;
    private String subjectName;
    private String approach;
    private String price;
    private List<String> pictures;
    private String sourceUrl;
    private List<PictureDto> identiPictures;
    private String identiUrl;
}
