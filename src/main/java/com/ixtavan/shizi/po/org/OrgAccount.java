/*
 * Maps an organisation's account row in yunying.org_account. Lombok supplies accessors, and the
 * database identity column assigns id on insert.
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
 * A row of yunying.org_account: the organisation's account; its id is the org id.
 */
@Data
@Entity
@Table(catalog = "yunying", name = "org_account")
public class OrgAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Integer number;
    private String mobile;
    private String email;
    /**
     * The explicit name is needed because the column is createtime without an underscore.
     */
    @Column(name = "createtime")
    private Date createTime;
}
