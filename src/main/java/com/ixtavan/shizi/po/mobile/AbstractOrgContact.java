/*
 * Gives org contact entities their common columns. As a @MappedSuperclass it has no table of its
 * own: each subclass entity maps these fields into its own table, and the database assigns id on
 * insert.
 */
package com.ixtavan.shizi.po.mobile;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import lombok.Data;

/**
 * Columns shared by org contact rows.
 */
@Data
@MappedSuperclass
public abstract class AbstractOrgContact {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;
    @Column(name = "org_id")
    private Long orgId;
    @Column(name = "name")
    private String name;
    @Column(name = "phone")
    private String phone;
    @Column(name = "position")
    private String position;
}
