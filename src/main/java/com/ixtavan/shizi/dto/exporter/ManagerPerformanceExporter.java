/*
 * Turns each ManagerPerformanceDto into one spreadsheet row under a fixed ten-column header.
 * exportRowValue fills cells in header order through a pre-incremented index, attaches the name
 * tip as a cell comment, and converts finished class minutes to an hour string through a private
 * helper.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.manager.ManagerPerformanceDto;
import com.ixtavan.shizi.util.ArithUtil;

public class ManagerPerformanceExporter implements Excelable<ManagerPerformanceDto>{
	public static final ExcelCell[] FIELDS_NAME =ExcelCellFactory.createSimpleHeadRow(
			"职位","账号","姓名","注册老师数","邀请并首次生效","转入并首次生效","成交订单","订单总价","支付课时","课酬");

	public ExcelCell[] exportRowName() {
		return FIELDS_NAME;
	}

	@Override
	public ExcelCell[] exportRowValue(ManagerPerformanceDto row) {
		// Sized from the header, so the ten assignments below must stay in step with its ten
		// columns.
		ExcelCell[] values=new ExcelCell[FIELDS_NAME.length];
		int i=-1;
		values[++i] = ExcelCellFactory.create(row.getNickName());
		values[++i] = ExcelCellFactory.create(row.getName());
		// getNameInfo() is read up to three times and must not be null.
		values[++i] = ExcelCellFactory.create(row.getNameInfo().getValue());
		// Without ++ this attaches the tip to the name cell just created. A null tip
		// leaves the cell without a comment.
		if (row.getNameInfo().getTips() != null) {
			values[i].setComment(row.getNameInfo().getTips() + "");
		}
		values[++i] = ExcelCellFactory.createExcelInteger(row.getRegistTeacherCount());
		values[++i] = ExcelCellFactory.createExcelInteger(row.getInvitedActiveCount());
		values[++i] = ExcelCellFactory.createExcelInteger(row.getAllotActiveCount());
		values[++i] = ExcelCellFactory.createExcelInteger(row.getOrderCount());
		values[++i] = ExcelCellFactory.create(Double.valueOf(row.getOrderIncome()));
		// This column is text with an h suffix, unlike the numeric cells around it.
		values[++i] = createExcelFinishClassHour(row);
		values[++i] = ExcelCellFactory.create(Double.valueOf(row.getIncome()));
		ExcelUtils.setSimpleCellColumnOffset(values);
		return values;
	}
	// 分钟转换为小时，保留一位小数
	private ExcelCell createExcelFinishClassHour(ManagerPerformanceDto row) {
		// For example, 90 minutes divides to 1.5, which the next lines turn into 1.5h.
		double hour = ArithUtil.div(row.getFinishClassHour(), 60.0, 1);
		StringBuilder result = new StringBuilder();
		result.append(hour).append("h");
		return ExcelCellFactory.create(result.toString());
	}

}
