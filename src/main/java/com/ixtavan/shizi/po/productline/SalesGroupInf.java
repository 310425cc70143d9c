/*
 * Plain Lombok bean holding a mids string and its validity dates.
 */
package com.ixtavan.shizi.po.productline;

import lombok.Data;

import java.util.Date;

@Data
public class SalesGroupInf {

    private Integer seqId;

    private String mids;

    private Date validDate;

    private Date endDate;

    private Date updateTime;

}
