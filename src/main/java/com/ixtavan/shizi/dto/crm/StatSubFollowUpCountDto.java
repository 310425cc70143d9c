/*
 * Wraps a list of follow-up statistic rows with the columns used to display them. A static block
 * builds six columns once: a label column followed by five count columns. Their keys match the
 * StatFollowUpDto properties. Each instance shares that default layout until setColumnDefs
 * replaces it.
 */
package com.ixtavan.shizi.dto.crm;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.ColumnType;

import java.util.ArrayList;
import java.util.List;

public class StatSubFollowUpCountDto {
	private List<StatFollowUpDto> data;
	/**
	 * Shared by all instances. Changing the list returned by getColumnDefs changes the default for
	 * every instance.
	 */
	private static final List<ColumnDefineDto> DEFAULT_COLUMN_DEFS = new ArrayList<ColumnDefineDto>();
	/**
	 * Only a reference to the shared list. Assigning a new list through the setter affects only
	 * this instance.
	 */
	private List<ColumnDefineDto> columnDefs = DEFAULT_COLUMN_DEFS;
	
	static {
		ColumnDefineDto column;

		column = new ColumnDefineDto();
		column.setName("name");
		column.setDisplay("跟进来源");
		// Only the label column gets the canOperate template. None of these columns set a width.
		column.setDealTemplate("canOperate");
		DEFAULT_COLUMN_DEFS.add(column);
		
		column = new ColumnDefineDto();
		column.setName("total");
		column.setDisplay("汇总");
		// The four kinds plus the total all use NUM_SPLIT, so all five numeric columns are
		// formatted the same way.
		column.setTypeEnum(ColumnType.NUM_SPLIT);
		DEFAULT_COLUMN_DEFS.add(column);
		
		column = new ColumnDefineDto();
		column.setName("visit");
		column.setDisplay("拜访签到");
		column.setTypeEnum(ColumnType.NUM_SPLIT);
		DEFAULT_COLUMN_DEFS.add(column);
		
		column = new ColumnDefineDto();
		column.setName("meeting");
		column.setDisplay("会议营销");
		column.setTypeEnum(ColumnType.NUM_SPLIT);
		DEFAULT_COLUMN_DEFS.add(column);
		
		column = new ColumnDefineDto();
		column.setName("phone");
		column.setDisplay("电话记录");
		column.setTypeEnum(ColumnType.NUM_SPLIT);
		DEFAULT_COLUMN_DEFS.add(column);
		
		column = new ColumnDefineDto();
		column.setName("other");
		column.setDisplay("其他");
		column.setTypeEnum(ColumnType.NUM_SPLIT);
		DEFAULT_COLUMN_DEFS.add(column);
	}

	public List<StatFollowUpDto> getData() {
		return data;
	}

	public void setData(List<StatFollowUpDto> data) {
		this.data = data;
	}

	public List<ColumnDefineDto> getColumnDefs() {
		return columnDefs;
	}

	public void setColumnDefs(List<ColumnDefineDto> columnDefs) {
		this.columnDefs = columnDefs;
	}
}
