/*
 * Maps an org sales clue to db_external.org_info, with Lombok supplying accessors, equals and
 * hashCode over every field. The database's identity column assigns id on insert. The
 * three-argument constructor is the other way to build one, and it leaves most fields null.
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
import lombok.NoArgsConstructor;

/**
 * An org collected as a sales clue. orgId is the id of the org's account; sourceType 2 marks orgs
 * entered from the mobile app.
 */
@Data
@NoArgsConstructor
@Entity
@Table(name = "org_info", catalog = "db_external")
public class DmOrgInfo {
    /**
     * Null on a new instance until the insert returns the identity value, so two unsaved instances
     * with equal other fields compare equal.
     */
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
     * A Long reference paired with avatarType rather than a URL or file path.
     */
    @Column(name = "avatar")
    private Long avatar;
    @Column(name = "avatar_type")
    private Integer avatarType;
    /**
     * Held as a single string column; any splitting into separate values is left to the code that
     * reads it.
     */
    @Column(name = "categorys")
    private String categorys;
    @Column(name = "comment")
    private String comment;
    @Column(name = "introduce")
    private String introduce;
    @Column(name = "leader_name")
    private String leaderName;
    @Column(name = "leader_phone")
    private String leaderPhone;
    @Column(name = "login_phone")
    private String loginPhone;
    @Column(name = "teacher_num")
    private Integer teacherNum;
    @Column(name = "total")
    private Integer total;
    /**
     * The three *_range columns each hold one Integer, so a range is stored as a single code, not
     * as a pair of bounds.
     */
    @Column(name = "student_number_range")
    private Integer studentNumberRange;
    @Column(name = "sch_branch_number_range")
    private Integer schBranchNumberRange;
    @Column(name = "course_price_range")
    private Integer coursePriceRange;
    @Column(name = "found_date")
    private Date foundDate;
    @Column(name = "area_id")
    private Long areaId;
    @Column(name = "source_type")
    private Integer sourceType;

    public DmOrgInfo(Long id, String name, String shortName) {
        this.id = id;
        this.name = name;
        this.shortName = shortName;
    }
}
