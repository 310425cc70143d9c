/*
 * Builds one row per manager of a customer count summary. The row holds branch, role, account ID,
 * name, position, and the teacher-member and organization-member customer counts, in the order of
 * FIELDS_NAME.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.statistics.CustomerCountSummaryDto;

public class CustomerCountSummaryDtoExporter implements Excelable<CustomerCountSummaryDto> {
	
	public static final ExcelCell[] FIELDS_NAME = ExcelCellFactory.createSimpleHeadRow("分公司", "角色", "账号ID", "姓名", "职位", "老师会员客户数", "机构会员客户数");
	
	public ExcelCell[] exportRowName() {
		return FIELDS_NAME;
	}

	@Override
	public ExcelCell[] exportRowValue(CustomerCountSummaryDto row) {
		// Seven slots match the seven header names; the index is pre-incremented, so writes start
		// at slot 0.
		ExcelCell[] values = new ExcelCell[FIELDS_NAME.length];
		int index = -1;
		values[++index] = ExcelCellFactory.create(row.getCompany());
		values[++index] = ExcelCellFactory.create(row.getManagerType());
		// The account ID and both counts go through createExcelInteger, while the other four
		// columns are plain text cells.
		values[++index] = ExcelCellFactory.createExcelInteger(row.getMid());
		values[++index] = ExcelCellFactory.create(row.getManagerName());
		values[++index] = ExcelCellFactory.create(row.getManagerNickname());
		values[++index] = ExcelCellFactory.createExcelInteger(row.getTVipCount());
		values[++index] = ExcelCellFactory.createExcelInteger(row.getOVipCount());
		ExcelUtils.setSimpleCellColumnOffset(values);
		return values;
	}

}
