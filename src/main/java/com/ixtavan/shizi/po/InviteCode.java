package com.ixtavan.shizi.po;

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
 * A row of cdb.user_invite_code: an invite code of a manager (mid), usable quota more times;
 * valid 2 marks a disabled code.
 */
@Data
@Entity
@Table(catalog = "cdb", name = "user_invite_code")
public class InviteCode implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @Column
    private Integer mid;
    @Column
    private String code;
    @Column
    private Integer type;
    @Column
    private Integer quota;
    @Column
    private Integer used;
    @Column
    private Integer valid;
    @Column
    private String memo;
    @Column(name = "create_time")
    private Date createTime;
}
