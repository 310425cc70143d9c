/*
 * Builds a shared, ordered list of column definitions for a salesperson daily-report table once,
 * when the class loads. Each entry names a field, gives its heading, and may add a type or a
 * deal-template tag. The order of insertion is the column order.
 */
package com.ixtavan.shizi.dto.daily;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.enums.DealTemplate;

import java.util.ArrayList;
import java.util.List;

public class SalespersonDailyColumnDefine {
	/**
	 * One list instance serves every caller, so any entry a caller adds or removes shows up for
	 * all later readers.
	 */
	public static final List<ColumnDefineDto> list = new ArrayList<ColumnDefineDto>();
	static {
		// The one variable is given a new ColumnDefineDto before each add, so every entry is a
		// separate object.
		ColumnDefineDto column;
        column = new ColumnDefineDto();
        column.setName("createTime");
        column.setDisplay("创建时间");
        column.setType(ColumnType.DATETIME_TRANS.getDesc());
        list.add(column);
        
		column = new ColumnDefineDto();
        column.setName("businessUnit");
        column.setDisplay("事业部");
        // This type is a plain string, while createTime takes its type from the ColumnType enum.
        column.setType("businessUnitTrans");
        list.add(column);
		
		// No type is set for title, receivers and cc, so they keep whatever ColumnDefineDto holds
		// by default.
		column = new ColumnDefineDto();
        column.setName("title");
        column.setDisplay("日报标题");
        list.add(column);
		
		column = new ColumnDefineDto();
        column.setName("receivers");
        column.setDisplay("收件人");
        list.add(column);
		
        column = new ColumnDefineDto();
        column.setName("cc");
        column.setDisplay("抄送人");
        list.add(column);
       
		column = new ColumnDefineDto();
		column.setName("status");
		column.setDisplay("状态");
		column.setType("dailyStatus");
		list.add(column);
		
        // The operate column sets a deal-template tag taken from DealTemplate and sets no type.
        column = new ColumnDefineDto();
        column.setName("operate");
        column.setDisplay("操作");
        column.setDealTemplate(DealTemplate.CAN_OP.getTag());
        list.add(column);
	}
}
