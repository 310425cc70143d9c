/*
 * Base class for table results that render to Excel through a shared ColumnDefineDtoExporter. The
 * exporter is either built in the list constructor or created lazily from getColumnDefs on the
 * first export call. Header and row cells are produced by delegating to it.
 */
package com.ixtavan.shizi.dto;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.shizi.dto.exporter.Excelable;
import com.ixtavan.shizi.dto.exporter.ColumnDefineDtoExporter;

import java.util.List;
import java.util.Map;

public abstract class ListWithColumnExporter implements
		ListWithColumnDefsDto, Excelable<Map<String, Object>> {
	
	private ColumnDefineDtoExporter exporter;
	
	public ListWithColumnExporter(List<ColumnDefineDto> columnDefs) {
		exporter = new ColumnDefineDtoExporter(columnDefs);
	}

	/**
	 * For subclasses that override getColumnDefs: the exporter is built from it on first export.
	 */
	protected ListWithColumnExporter() {
	}

	/**
	 * The first call creates the exporter from getColumnDefs, and later calls reuse that same
	 * instance.
	 */
	private ColumnDefineDtoExporter exporter() {
		if (exporter == null) {
			exporter = new ColumnDefineDtoExporter(getColumnDefs());
		}
		return exporter;
	}

	@Override
	public List<ColumnDefineDto> getColumnDefs() {
		return exporter.getColumnDefs();
	}

	public ExcelCell[] exportRowName() {
		return exporter().exportRowName();
	}

	@Override
	public ExcelCell[] exportRowValue(Map<String, Object> row) {
		return exporter().exportRowValue(row);
	}
}
