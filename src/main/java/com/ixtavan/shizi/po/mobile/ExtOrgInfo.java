/*
 * Maps what sales staff add to a registered org onto yunying.sz_org_ext. The database identity
 * column keys each row, and orgId links it to the org. Lombok supplies accessors, equals and
 * hashCode.
 */
package com.ixtavan.shizi.po.mobile;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * What the sales staff add to a registered org: leader, sizes, photos and POS number.
 */
@Data
@Entity
@Table(name = "sz_org_ext", catalog = "yunying")
public class ExtOrgInfo {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;
    @Column(name = "org_id")
    private Long orgId;
    @Column(name = "name")
    private String name;
    @Column(name = "short_name")
    private String shortName;
    @Column(name = "type")
    private Integer type;
    /**
     * A Long reference. Unlike DmOrgInfo there is no avatarType beside it.
     */
    @Column(name = "avatar")
    private Long avatar;
    @Column(name = "categorys")
    private String categorys;
    @Column(name = "leader_name")
    private String leaderName;
    @Column(name = "leader_phone")
    private String leaderPhone;
    @Column(name = "teacher_num")
    private Integer teacherNum;
    @Column(name = "total")
    private Integer total;
    /**
     * These fields are named differently from DmOrgInfo's studentNumberRange and
     * schBranchNumberRange, so a copy by property name between the two classes would skip them.
     */
    @Column(name = "stu_number_range")
    private Integer stuNumberRange;
    @Column(name = "sch_branch_range")
    private Integer schBranchRange;
    @Column(name = "course_price_range")
    private Integer coursePriceRange;
    @Column(name = "found_date")
    private Date foundDate;
    /**
     * Several storage references packed into one String column; the format is whatever the writing
     * code uses.
     */
    @Column(name = "storage_ids")
    private String storageIds;
    /**
     * Kept as a String, so leading zeros or non-digit characters in the number survive.
     */
    @Column(name = "pos_number")
    private String posNumber;
}
