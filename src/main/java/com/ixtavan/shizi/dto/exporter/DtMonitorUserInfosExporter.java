/*
 * Turns each DtMonitorUserInfoDto into one spreadsheet row whose cells follow FIELDS_NAME in
 * order. exportRowValue fills them through a pre-incremented index and hands the manager column to
 * createManagerExcel.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.dt_monitor.DtMonitorUserInfoDto;

/**
 * Exports one row per user, following the 7 columns of FIELDS_NAME in order.
 */
public class DtMonitorUserInfosExporter implements Excelable<DtMonitorUserInfoDto> {
	
	public static final ExcelCell[] FIELDS_NAME = ExcelCellFactory.createSimpleHeadRow("用户ID", "顾问", "首次访问时间", "下单时间", 
			"班课编号", "来访城市", "手机归属地");
	
	public ExcelCell[] exportRowName() {
		return FIELDS_NAME;
	}

	@Override
	public ExcelCell[] exportRowValue(DtMonitorUserInfoDto row) {
		// The array is sized from the header, so writing a cell with no matching header name
		// throws ArrayIndexOutOfBoundsException, and skipping one leaves a null cell at the end.
		ExcelCell[] values = new ExcelCell[FIELDS_NAME.length];
		int index = -1;
		values[++index] = ExcelCellFactory.create(row.getNumber());
		values[++index] = createManagerExcel(row);
		// Both time columns are written as date cells. Only the numbers and text columns use
		// create.
		values[++index] = ExcelCellFactory.createExcelDate(row.getFirstVisitTime());
		values[++index] = ExcelCellFactory.createExcelDate(row.getOrderTime());
		values[++index] = ExcelCellFactory.create(row.getCourseId());
		values[++index] = ExcelCellFactory.create(row.getProvince());
		values[++index] = ExcelCellFactory.create(row.getPhoneProvince());
		// Runs only after every cell has been filled.
		ExcelUtils.setSimpleCellColumnOffset(values);
		return values;
	}
	
	/**
	 * The cell shows the manager hover's value, or "--" when there is no hover.
	 */
	private ExcelCell createManagerExcel(DtMonitorUserInfoDto row) {
		ExcelCell value = ExcelCellFactory.create();
		if (row.getManagerHover() != null) {
			value.setValue(row.getManagerHover().getValue());
		} else {
			value.setValue("--");
		}
		return value;
	}

}
