package com.ixtavan.shizi.po;

import java.io.Serializable;

import lombok.Data;

/**
 * A yunying.sz_opportunity row: one manager's opportunity configuration of one type, as JSON.
 */
@Data
public class SzOpportunity implements Serializable {

    private static final long serialVersionUID = -687155066117043329L;

    private Integer mid;
    private Integer type;
    private String json;
}
