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
 * A yunying.sz_suspect_clue row: the clue suspectClueId looks like a repeat of targetClueId
 * (type 1 by short name, 2 by name); status 1 while the suspicion stands.
 */
@Data
@Entity
@Table(catalog = "yunying", name = "sz_suspect_clue")
public class SuspectClue implements Serializable {

    private static final long serialVersionUID = -2930411716937005329L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @Column(name = "target_clue_id")
    private Long targetClueId;
    @Column(name = "suspect_clue_id")
    private Long suspectClueId;
    @Column
    private Integer type;
    @Column
    private Integer status;
    @Column(name = "create_time")
    private Date createTime;
    @Column(name = "update_time")
    private Date updateTime;
}
