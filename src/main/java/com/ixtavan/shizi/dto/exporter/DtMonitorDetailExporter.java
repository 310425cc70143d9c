/*
 * Writes one row of daily site statistics in header order. The date comes first as text, then
 * visits, visitors, registrations, orders, order money, paid orders, paid money and app
 * activations as numeric cells.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.dt_monitor.DtMonitorStatisticsDto;

import java.text.SimpleDateFormat;

public class DtMonitorDetailExporter implements Excelable<DtMonitorStatisticsDto> {
	
	/**
	 * One formatter per exporter instance, reused for every row it exports, rendering the date as
	 * year-month-day text.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
	
	public static final ExcelCell[] FIELDS_NAME = ExcelCellFactory.createSimpleHeadRow("日期", "访问次数", "访问人数", "注册用户数", 
			"订单数", "订单金额", "支付订单数", "支付订单金额", "APP激活量");
	
	public ExcelCell[] exportRowName() {
		return FIELDS_NAME;
	}

	@Override
	public ExcelCell[] exportRowValue(DtMonitorStatisticsDto row) {
		ExcelCell[] values = new ExcelCell[FIELDS_NAME.length];
		int index = -1;
		// The date cell is plain text produced by sf, not an Excel date cell like the other
		// exporters use, so its look is set by the pattern above.
		values[++index] = ExcelCellFactory.create(sf.format(row.getDate()));
		values[++index] = ExcelCellFactory.create(row.getPv(), 0);
		values[++index] = ExcelCellFactory.create(row.getUv(), 0);
		values[++index] = ExcelCellFactory.create(row.getRegistered(), 0);
		values[++index] = ExcelCellFactory.create(row.getOrderCount(), 0);
		values[++index] = ExcelCellFactory.create(row.getOrderMoney(), 0);
		values[++index] = ExcelCellFactory.create(row.getPaidOrderCount(), 0);
		values[++index] = ExcelCellFactory.create(row.getPaidOrderMoney(), 0);
		values[++index] = ExcelCellFactory.create(row.getAppActiveCount(), 0);
		ExcelUtils.setSimpleCellColumnOffset(values);
		return values;
	}

}
