/*
 * Enum of formatting strategies, each turning a raw value into an ExcelCell through its own
 * getExcelCell.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;

import java.sql.Timestamp;
import java.util.Date;

public enum ExcelType {
	/**
	 * 一般类型
	 */
	GENERAL {
		public ExcelCell getExcelCell(Object value) {
			return ExcelCellFactory.create(value);
		}
	},
	/**
	 * 时间
	 */
	DATE {
		public ExcelCell getExcelCell(Object value) {
			// A Long is read as epoch milliseconds; any value that is neither a Long nor a Date
			// gives null.
			if (value instanceof Long) {
				return ExcelCellFactory.createExcelDate(new Date((Long) value));
			}else if(value instanceof java.util.Date){
				return ExcelCellFactory.createExcelDate((Date) value);
			}else if(value instanceof java.sql.Timestamp){
				return ExcelCellFactory.createExcelDate((Timestamp) value);
			}
			return null;
		}
	},
	INTEGER {
		public ExcelCell getExcelCell(Object value) {
			// The cast throws ClassCastException for non-Integer values, and MONEY below does the
			// same for non-Double values.
			return ExcelCellFactory.createExcelInteger((Integer) value);
		}
	},
	MONEY {
		public ExcelCell getExcelCell(Object value) {
			return ExcelCellFactory.createExcelMoney((Double) value);
		}
	};

	public abstract ExcelCell getExcelCell(Object value);
}
