/*
 * Carries an organisation clue to the mobile side as a Lombok @Data bean, so each field gets a
 * getter and setter, and the class gets equals, hashCode and toString; it holds values only and
 * has no behaviour of its own.
 */
package com.ixtavan.shizi.dto;

import com.ixtavan.shizi.po.mobile.ExtAddress;
import com.ixtavan.shizi.po.mobile.ExtOrgContact;

import java.util.List;

import lombok.Data;

/**
 * An organisation clue as the mobile side shows it: names, type, status, leader and contacts,
 * addresses, photos, ranges (RangeEnum codes), the manager following it and its teachers.
 */
@Data
public class OrgClueInfoDto {
    private Long id;
    private String name;
    private String shortName;
    private Integer type;
    private Integer status;
    private Integer sourceType;
    private Integer userNumber;
    private String categorys;
    private String avatar;
    private String phone;
    private String mail;
    private String leaderName;
    private String leaderPhone;
    private String introduce;
    private String comment;
    private String identiUrl;
    /**
     * identification and morePhotoNum are primitives, so an unset value reads 0 rather than null.
     */
    private int identification;
    private String storageIds;
    private int morePhotoNum;
    private List<String> pictures;
    private List<String> contacts;
    private List<ExtOrgContact> contactList;
    private List<String> address;
    private List<ExtAddress> addresses;
    private List<String> region;
    private Integer schBranchRange;
    private Integer stuNumberRange;
    private Integer coursePriceRange;
    /**
     * foundDate and vipBeginDate are boxed and may be null, while createDate and leftTime are
     * primitives that read 0 when never set.
     */
    private Long foundDate;
    private Long vipBeginDate;
    private Integer vipType;
    private Double vipPayMoney;
    private long createDate;
    private int leftTime;
    private String posNumber;
    private Integer openRoleUid;
    private String operator;
    private Integer teacherNum;
    private Integer total;
}
