/*
 * Serializable table payload holding column definitions plus row data, with helpers to append rows
 * and reset either part.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.dto.ColumnDefineDto;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class BasicRevenueDetailDto implements Serializable {

	private static final long serialVersionUID = -3336659066101495527L;

	private List<ColumnDefineDto> columnDefs;

	private List<BasicRevenueDetail> data;

	public List<ColumnDefineDto> getColumnDefs() {
		return columnDefs;
	}

	public void setColumnDefs(List<ColumnDefineDto> columnDefs) {
		this.columnDefs = columnDefs;
	}

	public List<BasicRevenueDetail> getData() {
		return data;
	}

	public void setData(List<BasicRevenueDetail> data) {
		this.data = data;
	}

	/**
	 * Appends to the existing list, so data must already be set via setData or clearData, or this
	 * throws NullPointerException.
	 */
	public void addData(List<BasicRevenueDetail> data) {
		this.data.addAll(data);
	}

	/**
	 * Swaps in a fresh empty list instead of clearing, so a list previously returned by getData
	 * keeps its rows.
	 */
	public void clearData() {
		this.data = new LinkedList<BasicRevenueDetail>();
	}
	
	public void clearColumnDefs(){
		this.columnDefs = null;
	}

}
