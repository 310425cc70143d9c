/*
 * Turns one InviteCodeUsageDto into a seven-cell row listing the code, its application time, the
 * registered and held identities, the use time, the name and the user ID.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.InviteCodeUsageDto;

public class InviteCodeUsageExporter implements Excelable<InviteCodeUsageDto> {
	
	public static final ExcelCell[] FIELDS_NAME =ExcelCellFactory.createSimpleHeadRow(
			"邀请码", "申请时间","注册身份","拥有身份","使用时间","姓名","ID");

	public ExcelCell[] exportRowName() {
		return FIELDS_NAME;
	}

	@Override
	public ExcelCell[] exportRowValue(InviteCodeUsageDto row) {
		ExcelCell[] values=new ExcelCell[FIELDS_NAME.length];
		int i=-1;
		values[++i] = ExcelCellFactory.create(row.getCode());
		// Both time columns, this one and the use time, are built with createExcelDate rather than
		// the plain create.
		values[++i] = ExcelCellFactory.createExcelDate(row.getCreateTime());
		values[++i] = ExcelCellFactory.create(row.getRegistCatagory());
		values[++i] = ExcelCellFactory.create(row.getCatagory());
		values[++i] = ExcelCellFactory.createExcelDate(row.getUsedTime());
		values[++i] = ExcelCellFactory.create(row.getName());
		// ID is the last of seven columns, so i ends at 6.
		values[++i] = ExcelCellFactory.create(row.getId());
		ExcelUtils.setSimpleCellColumnOffset(values);
		return values;
	}

}
