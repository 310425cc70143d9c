package com.ixtavan.shizi.po.org;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * A teaching area of an organisation (yunying.org_teaching_area): the province (pid, pname), the
 * city (cid, cname) and its districts (ids and names, comma separated).
 */
@Data
@Entity
@Table(catalog = "yunying", name = "org_teaching_area")
public class OrgTeachingArea implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @Column(name = "org_id")
    private Long orgId;
    private String pid;
    private String pname;
    private String cid;
    private String cname;
    private String ids;
    private String names;
}
