package com.ixtavan.shizi.dto.org;

import com.ixtavan.shizi.dto.AddressWithHeadInfo;
import com.ixtavan.shizi.dto.PictureDto;
import com.ixtavan.shizi.po.mobile.ExtOrgContact;

import java.util.List;

import lombok.Data;

/**
 * The details of an organisation as shown: names, type, status, category, leader and contacts,
 * addresses, photos, the ranges as their descriptions, the manager following it and its teachers.
 */
@Data
public class OrgInfoDetail {
    private Long id;
    private Long orgId;
    private String name;
    private String shortName;
    private Integer type;
    private Integer status;
    private String category;
    private String avatar;
    private String phone;
    private String leaderName;
    private String leaderPhone;
    private String firstContacts;
    private String contactsPhone;
    private String introduce;
    private String comment;
    private List<ExtOrgContact> contacts;
    private List<AddressWithHeadInfo> address;
    private List<String> pictures;
    private List<PictureDto> identiPictures;
    private String schBranchNumberRange;
    private String studentNumerRange;
    private String coursePriceRange;
    private Long foundDate;
    private Integer openRoleUid;
    private String operator;
    private Integer teacherNum;
    private int teacherTotal;
}
