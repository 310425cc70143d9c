/*
 * Maps a registered organisation row in yunying.org_info. Its Integer id is the table key,
 * distinct from the Long orgId that links to the account. Lombok supplies accessors, equals and
 * hashCode.
 */
package com.ixtavan.shizi.po.org;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * A row of yunying.org_info: the registered organisation (orgId is its account id in
 * yunying.org_account), its area, type, contact and audit / sign state.
 */
@Data
@Entity
@Table(catalog = "yunying", name = "org_info")
public class OrgInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The row key, an Integer assigned on insert, not the org id other tables use.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @Column(name = "org_id")
    private Long orgId;
    private String name;
    /**
     * Several columns here have no underscore (shortname, createtime, updatetime, auditstatus)
     * while org_type and sign_status do, so each needs its explicit name.
     */
    @Column(name = "shortname")
    private String shortName;
    @Column(name = "area_id")
    private Long areaId;
    @Column(name = "org_type")
    private Integer orgType;
    /**
     * One string column; it is not split into separate contacts here.
     */
    private String contacts;
    @Column(name = "createtime")
    private Date createTime;
    @Column(name = "updatetime")
    private Date updateTime;
    @Column(name = "auditstatus")
    private Integer auditStatus;
    /**
     * An Integer here, while SolrOrg keeps sign status as a boolean, so building the document
     * needs a conversion.
     */
    @Column(name = "sign_status")
    private Integer signStatus;
    @Column(name = "first_efficient_time")
    private Date firstEfficientTime;
}
