/*
 * Wraps individual follow-up detail rows with a six-column display layout. The layout is built
 * once in a static block and shared by reference across instances. A time column uses date-time
 * conversion, two text columns use the canOperate template, and the rest are plain.
 */
package com.ixtavan.shizi.dto.crm;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.po.crm.StatisticsFollowUpDetail;

import java.util.ArrayList;
import java.util.List;

public class StatSubFollowUpDetailDto {
	/**
	 * A single shared list. Mutating it through any instance's getter changes the layout
	 * everywhere.
	 */
	private static final List<ColumnDefineDto> DEFAULT_COLUMN_DEFS = new ArrayList<ColumnDefineDto>();
	private List<ColumnDefineDto> columnDefs = DEFAULT_COLUMN_DEFS;
	private List<StatisticsFollowUpDetail> data;
	
	static {
		ColumnDefineDto column;

		column = new ColumnDefineDto();
		// The time column is the only one with DATETIME_TRANS, so its value is converted rather
		// than shown as it is.
		column.setName("followUpTime");
		column.setDisplay("跟进时间");
		column.setTypeEnum(ColumnType.DATETIME_TRANS);
		DEFAULT_COLUMN_DEFS.add(column);
		
		column = new ColumnDefineDto();
		column.setName("customerName");
		column.setDisplay("客户名称");
		column.setDealTemplate("canOperate");
		DEFAULT_COLUMN_DEFS.add(column);
		
		column = new ColumnDefineDto();
		column.setName("comment");
		column.setDisplay("跟进内容");
		column.setDealTemplate("canOperate");
		// Comment is the only column given an explicit width, 200. The other columns keep
		// ColumnDefineDto's default.
		column.setWidth(200);
		DEFAULT_COLUMN_DEFS.add(column);
		
		column = new ColumnDefineDto();
		column.setName("typeDesc");
		column.setDisplay("跟进类型");
		DEFAULT_COLUMN_DEFS.add(column);
		
		column = new ColumnDefineDto();
		column.setName("statusDesc");
		column.setDisplay("跟进进度");
		DEFAULT_COLUMN_DEFS.add(column);
		
		column = new ColumnDefineDto();
		// The keys are plain strings matched against StatisticsFollowUpDetail row data. Renaming a
		// property there would require changing the key here.
		column.setName("managerName");
		column.setDisplay("跟进人");
		DEFAULT_COLUMN_DEFS.add(column);
	}

	public List<ColumnDefineDto> getColumnDefs() {
		return columnDefs;
	}

	public void setColumnDefs(List<ColumnDefineDto> columnDefs) {
		this.columnDefs = columnDefs;
	}

	public List<StatisticsFollowUpDetail> getData() {
		return data;
	}

	public void setData(List<StatisticsFollowUpDetail> data) {
		this.data = data;
	}
}
