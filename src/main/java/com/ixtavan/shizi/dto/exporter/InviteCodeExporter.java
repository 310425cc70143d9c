/*
 * Turns one InviteCodeDto into an eight-cell row: ID, code, application time, used and remaining
 * counts, registered student and teacher counts, and memo.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.InviteCodeDto;

public class InviteCodeExporter implements Excelable<InviteCodeDto>{
	
	public static final ExcelCell[] FIELDS_NAME =ExcelCellFactory.createSimpleHeadRow(
			"ID", "邀请码","申请时间","已使用次数","剩余使用次数","注册学生数",
			"注册老师数","备注");

	public ExcelCell[] exportRowName() {
		return FIELDS_NAME;
	}

	@Override
	public ExcelCell[] exportRowValue(InviteCodeDto row) {
		ExcelCell[] values=new ExcelCell[FIELDS_NAME.length];
		int i=-1;
		// Cells are filled left to right by pre-increment from -1, so index 0 holds the ID; this
		// order must match FIELDS_NAME.
		values[++i] = ExcelCellFactory.create(Long.valueOf(row.getId()));
		values[++i] = ExcelCellFactory.create(row.getCode());
		// The application time goes through the generic create call, not through createExcelDate
		// as in the usage exporter.
		values[++i] = ExcelCellFactory.create(row.getCreateTime());
		values[++i] = ExcelCellFactory.create(Integer.valueOf(row.getUsed()),0);
		values[++i] = ExcelCellFactory.create(Integer.valueOf(row.getQuota()),0);
		values[++i] = ExcelCellFactory.create(row.getStudentUsedCount(),0);
		values[++i] = ExcelCellFactory.create(row.getTeacherUsedCount(),0);
		values[++i] = ExcelCellFactory.create(row.getMemo());
		ExcelUtils.setSimpleCellColumnOffset(values);
		return values;
	}

}
