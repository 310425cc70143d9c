package com.ixtavan.shizi.dto;

import java.io.Serializable;
import java.util.Date;

import com.ixtavan.shizi.dto.exporter.ExcelColumn;
import com.ixtavan.shizi.dto.exporter.ExcelExporterDto;

import lombok.Data;

/**
 * One row of the visit record export. The annotated fields are the columns, in this order; the
 * others say whose record it is and whether the system wrote it.
 */
@Data
@ExcelExporterDto
public class VisitRecordExcelDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long customerId;
    private Integer customerStage;
    private Integer customerType;
    private Date opTime;
    private boolean system;

    @ExcelColumn("客户名称")
    private String name;
    @ExcelColumn("客户类型")
    private String type;
    @ExcelColumn("注册状态")
    private String registerType;
    @ExcelColumn("注册ID")
    private String registerId;
    @ExcelColumn("跟进时间")
    private String visitTime;
    @ExcelColumn("跟进人")
    private String visitor;
    @ExcelColumn("跟进方式")
    private String visitType;
    @ExcelColumn("跟进状态")
    private String visitStatus;
    @ExcelColumn("是否首次拜访")
    private String firstVisit;
    @ExcelColumn("跟进内容")
    private String content;
    @ExcelColumn("拜访地点")
    private String location;

    public void setIsSystem(boolean system) {
        this.system = system;
    }
}
