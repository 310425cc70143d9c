/*
 * Pairs a list of follow-up records with the column layout used to show them. The layout is not
 * built up front: it is created inside the record setter, so both fields are filled together in a
 * single call.
 */
package com.ixtavan.shizi.dto.crm;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.po.crm.FollowUpRecord;
import lombok.Data;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

@Data
public class FollowUpRecordListDto implements Serializable {

	private static final long serialVersionUID = 7093930392967296664L;
	
	/**
	 * Stays null until setFollowUpRecord runs. Reading the layout before that call gives no
	 * columns.
	 */
	private List<ColumnDefineDto> columnDefs;
	private List<FollowUpRecord> followUpRecord;
	
	/**
	 * Overrides the Lombok setter. A new LinkedList is built on every call, so calling it twice
	 * replaces the columns instead of adding duplicates. A null argument still produces the full
	 * layout.
	 */
	public void setFollowUpRecord(List<FollowUpRecord> followUpRecord) {
		this.columnDefs = new LinkedList<>();
		
		ColumnDefineDto column;

		column = new ColumnDefineDto();
		column.setName("detail");
		column.setDisplay("跟进详情");
		column.setWidth(120);
		columnDefs.add(column);
		
		column = new ColumnDefineDto();
		column.setName("followType");
		column.setDisplay("跟进类别");
		column.setWidth(120);
		columnDefs.add(column);
		
		column = new ColumnDefineDto();
		column.setName("followStatus");
		column.setDisplay("跟进进度");
		column.setWidth(120);
		columnDefs.add(column);
		
		column = new ColumnDefineDto();
		column.setName("phone");
		column.setDisplay("电话");
		column.setWidth(120);
		columnDefs.add(column);
		
		column = new ColumnDefineDto();
		column.setName("followTime");
		column.setDisplay("跟进时间");
		column.setWidth(120);
		// Only the time column is given a date-time conversion type. The others keep whatever
		// defaults ColumnDefineDto has.
		column.setTypeEnum(ColumnType.DATETIME_TRANS);
		columnDefs.add(column);
		
		column = new ColumnDefineDto();
		column.setName("followMid");
		column.setDisplay("跟进人");
		column.setWidth(120);
		columnDefs.add(column);
		
		column = new ColumnDefineDto();
		column.setName("customerName");
		column.setDisplay("所属客户");
		column.setWidth(120);
		columnDefs.add(column);
		
		column = new ColumnDefineDto();
		column.setName("customerType");
		column.setDisplay("客户类型");
		column.setWidth(120);
		columnDefs.add(column);

		// This column has no name, so it is not tied to any record property. It is a display-only
		// action column marked with OPERATE_TRANS.
		column = new ColumnDefineDto();
		column.setDisplay("操作");
		column.setWidth(120);
		column.setTypeEnum(ColumnType.OPERATE_TRANS);
		columnDefs.add(column);
		
		// The record list is kept by reference, not copied.
		this.followUpRecord = followUpRecord;
		
	}
	
}
