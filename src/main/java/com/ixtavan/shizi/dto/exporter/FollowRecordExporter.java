/*
 * Turns one OrgFollowRecordDto into a five-cell row under the time, follower position, follower
 * name, action and action detail headers.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.org.OrgFollowRecordDto;

import java.util.Date;

public class FollowRecordExporter implements Excelable<OrgFollowRecordDto> {
	
	public static final ExcelCell[] FIELDS_NAME =ExcelCellFactory.createSimpleHeadRow(
			"时间","跟进人职位","跟进人姓名","操作","操作详情");

	public ExcelCell[] exportRowName() {
		return FIELDS_NAME;
	}

	@Override
	public ExcelCell[] exportRowValue(OrgFollowRecordDto row) {
		ExcelCell[] values=new ExcelCell[FIELDS_NAME.length];
		int i=-1;
		// The record time is treated as epoch milliseconds and written as an Excel date cell.
		values[++i] = ExcelCellFactory.createExcelDate(new Date(row.getTime()));
		values[++i] = ExcelCellFactory.create(row.getNickName());
		values[++i] = ExcelCellFactory.create(row.getDisplayName());
		values[++i] = ExcelCellFactory.create(row.getOpt());
		values[++i] = ExcelCellFactory.create(row.getDetail());
		// Called only after every slot is filled, so the offset step sees the whole row.
		ExcelUtils.setSimpleCellColumnOffset(values);
		return values;
	}

}
