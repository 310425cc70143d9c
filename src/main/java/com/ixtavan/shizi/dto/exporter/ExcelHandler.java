/*
 * Maps field names to ExcelType strategies, so a caller can format a value according to the field
 * it came from.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;

import java.util.HashMap;
import java.util.Map;

/**
 * excel 数据格式化 策略 类
 *
 */
public class ExcelHandler {
	private Map<String, ExcelType> handler = new HashMap<String, ExcelType>();

	public void registerHandler(String fieldName, ExcelType excelType) {
		handler.put(fieldName, excelType);
	}

	public void batchRegisterHandler(String[] fieldName, ExcelType excelType) {
		for (String str : fieldName) {
			handler.put(str, excelType);
		}
	}

	/**
	 * Returns null when the field was never registered; registering the same name again replaces
	 * the earlier strategy.
	 */
	public ExcelCell getExcelValue(String fieldName, Object value) {
		ExcelType et = handler.get(fieldName);
		if (et == null) {
			return null;
		}
		return et.getExcelCell(value);
	}

	public void clear() {
		handler.clear();
	}
}
