package com.ixtavan.shizi.po.mobile;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * Login account of an org; its id is the org id of the org's DmOrgInfo.
 */
@Data
@Entity
@Table(name = "org_account", catalog = "db_external")
public class DmOrgAccount {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;
    @Column(name = "mobile")
    private String mobile;
}
