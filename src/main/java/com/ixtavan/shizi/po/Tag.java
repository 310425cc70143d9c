package com.ixtavan.shizi.po;

import java.util.Date;

import lombok.Data;

/**
 * A row of yunying.g_tag: a course tag (ptag) of one M2's group.
 */
@Data
public class Tag {
    private Long id;
    private String tag;
    private Integer appId;
    private Integer opId;
    private String opName;
    private Integer m2id;
    private Date createTime;
}
