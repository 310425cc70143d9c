package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.commons.lang.utils.excel.ExcelCellStyle;

/**
 * One cell of an exported sheet: its value, style and comment, and where it sits in the block of
 * rows an Excelable returns (row and column offset) and how many rows and columns it spans.
 * A cell of type Excelable.NUMERIC_TYPE is written as a number where its value reads as one.
 */
public class ExcelCell {

	private Object value;
	private int type = Excelable.STRING_TYPE;
	private ExcelCellStyle cellStyle;
	private String comment;
	private int rowNumOffset;
	private int columnNumOffset;
	private int rowSize = 1;
	private int columnSize = 1;

	public ExcelCell() {
	}

	public ExcelCell(Object value) {
		this.value = value;
	}

	public ExcelCell(Object value, ExcelCellStyle cellStyle) {
		this.value = value;
		this.cellStyle = cellStyle;
	}

	public ExcelCell(Object value, int type) {
		this.value = value;
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ExcelCellStyle getCellStyle() {
		return cellStyle;
	}

	public void setCellStyle(ExcelCellStyle cellStyle) {
		this.cellStyle = cellStyle;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getRowNumOffset() {
		return rowNumOffset;
	}

	public ExcelCell setRowNumOffset(int rowNumOffset) {
		this.rowNumOffset = rowNumOffset;
		return this;
	}

	public int getColumnNumOffset() {
		return columnNumOffset;
	}

	public ExcelCell setColumnNumOffset(int columnNumOffset) {
		this.columnNumOffset = columnNumOffset;
		return this;
	}

	public int getRowSize() {
		return rowSize;
	}

	public ExcelCell setRowSize(int rowSize) {
		this.rowSize = rowSize;
		return this;
	}

	public int getColumnSize() {
		return columnSize;
	}

	public ExcelCell setColumnSize(int columnSize) {
		this.columnSize = columnSize;
		return this;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
