package com.ixtavan.shizi.po;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * A row of yunying.sz_role_region: an area (areaId) allotted to a manager (mid); valid 1 while
 * in force.
 */
@Data
@Entity
@Table(catalog = "yunying", name = "sz_role_region")
public class SzRoleRegio implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Integer mid;
    private Integer type;
    @Column(name = "area_id")
    private Long areaId;
    private Integer valid;
}
