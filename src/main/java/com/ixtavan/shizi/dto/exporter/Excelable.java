/*
 * Contract for turning rows of T into Excel header and value cells.
 */
package com.ixtavan.shizi.dto.exporter;

public interface Excelable<T> {
	public static final int NUMERIC_TYPE = 0;
	public static final int STRING_TYPE = 1;

	ExcelCell[] exportRowName();
	
	ExcelCell[] exportRowValue(T row);
}
