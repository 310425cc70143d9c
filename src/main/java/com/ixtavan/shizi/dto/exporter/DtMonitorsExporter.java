/*
 * Turns one DtMonitorStatisticsDto into a spreadsheet row of eleven cells that matches the fixed
 * header row. The cells run from the monitor ID and name through the visit, registration, order,
 * payment and app activation figures.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.dt_monitor.DtMonitorStatisticsDto;

public class DtMonitorsExporter implements Excelable<DtMonitorStatisticsDto>{
	
	public static final ExcelCell[] FIELDS_NAME =ExcelCellFactory.createSimpleHeadRow(
			"监控ID", "监控名称","顾问","访问次数","访问人数","注册用户数",
			"订单数","订单金额","支付订单数","支付订单金额","APP激活量");
	
	public ExcelCell[] exportRowName() {
		return FIELDS_NAME;
	}

	@Override
	public ExcelCell[] exportRowValue(DtMonitorStatisticsDto row) {
		// Sized from the header so each row has exactly as many cells as there are headers; the
		// getters below must stay in header order.
		ExcelCell[] values=new ExcelCell[FIELDS_NAME.length];
		int i=-1;
		values[++i] = ExcelCellFactory.create(row.getMonitorId());
		values[++i] = ExcelCellFactory.create(row.getName());
		// The row must carry a non-null manager hover, because its value is read directly.
		values[++i] = ExcelCellFactory.create(row.getManagerHover().getValue());
		values[++i] = ExcelCellFactory.create(row.getPv(),0);
		values[++i] = ExcelCellFactory.create(row.getUv(),0);
		values[++i] = ExcelCellFactory.create(row.getRegistered(),0);
		values[++i] = ExcelCellFactory.create(row.getOrderCount(),0);
		values[++i] = ExcelCellFactory.create(row.getOrderMoney(),0);
		values[++i] = ExcelCellFactory.create(row.getPaidOrderCount(),0);
		values[++i] = ExcelCellFactory.create(row.getPaidOrderMoney(),0);
		values[++i] = ExcelCellFactory.create(row.getAppActiveCount(),0);
		ExcelUtils.setSimpleCellColumnOffset(values);
		return values;
	}

}
