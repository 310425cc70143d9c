/*
 * Turns row maps into spreadsheet header and value cells, with a list of column definitions
 * deciding which map keys are read, in what order, and how each is formatted. A caller sets
 * columnDefs, usually to one of the five static layouts, and fills data with row maps.
 * exportRowName builds the header row, and exportRowValue turns one row map into a row of cells.
 * Both walk columnDefs in the same order. columnDefs must be set before either export method runs,
 * or the stream or size call on the null list throws NullPointerException.
 */
package com.ixtavan.shizi.dto.notify;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.exporter.Excelable;
import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.ColumnType;
import com.google.common.base.MoreObjects;

import lombok.Data;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

@Data
public final class NotifyDetailDto implements Serializable, Excelable<Map<String, Object>>{

	private static final long serialVersionUID = 3686026871992134000L;
	
	/**
	 * These strings are the keys a column reads from each row map through row.get(name).
	 */
	public static final String TIME = "time";
	public static final String TEACHER_USER_ID = "teacherUserId";
	public static final String TEACHER_NAME = "teacherName";
	public static final String TEACHER_NUMBER = "teacherNumber";
	public static final String ORG_ID = "orgId";
	public static final String ORG_SHORTNAME = "orgShortname";
	public static final String ORG_NUMBER = "orgNumber";
	public static final String ORG_AREA = "orgArea";
	public static final String INVITE_MID = "inviteMid";
	public static final String INVITE_NAME = "inviteName";
	
	/**
	 * Each list fixes the column order and headers of one export layout; names must match the row
	 * map keys.
	 */
	public static final List<ColumnDefineDto> TEACHER_DEF = Arrays.asList(
			new ColumnDefineDto(TIME, "注册时间", ColumnType.DATETIME_TRANS),
			new ColumnDefineDto(TEACHER_NAME, "老师姓名", ColumnType.TRANS_EMPTY),
			new ColumnDefineDto(TEACHER_NUMBER, "老师ID", ColumnType.TRANS_EMPTY));
	
	/**
	 * Adds the organisation short name and number to the teacher columns, giving five cells per
	 * row.
	 */
	public static final List<ColumnDefineDto> TEACHER_BY_ORG_DEF = Arrays.asList(
			new ColumnDefineDto(TIME, "注册时间", ColumnType.DATETIME_TRANS),
			new ColumnDefineDto(TEACHER_NAME, "老师姓名", ColumnType.TRANS_EMPTY),
			new ColumnDefineDto(TEACHER_NUMBER, "老师ID", ColumnType.TRANS_EMPTY),
			new ColumnDefineDto(ORG_SHORTNAME, "机构简称", ColumnType.TRANS_EMPTY),
			new ColumnDefineDto(ORG_NUMBER, "机构ID", ColumnType.TRANS_EMPTY));
	
	/**
	 * Adds the inviter name after the teacher columns, giving four cells per row.
	 */
	public static final List<ColumnDefineDto> TEACHER_BY_INVITE_DEF = Arrays.asList(
			new ColumnDefineDto(TIME, "注册时间", ColumnType.DATETIME_TRANS),
			new ColumnDefineDto(TEACHER_NAME, "老师姓名", ColumnType.TRANS_EMPTY),
			new ColumnDefineDto(TEACHER_NUMBER, "老师ID", ColumnType.TRANS_EMPTY),
			new ColumnDefineDto(INVITE_NAME, "邀请人", ColumnType.TRANS_EMPTY));
	
	/**
	 * Organisation layout with four columns, starting with the registration time.
	 */
	public static final List<ColumnDefineDto> ORG_DEF = Arrays.asList(
			new ColumnDefineDto(TIME, "注册时间", ColumnType.DATETIME_TRANS),
			new ColumnDefineDto(ORG_SHORTNAME, "机构简称", ColumnType.TRANS_EMPTY),
			new ColumnDefineDto(ORG_NUMBER, "机构ID", ColumnType.TRANS_EMPTY),
			new ColumnDefineDto(ORG_AREA, "机构所在地", ColumnType.TRANS_EMPTY));
	
	/**
	 * Adds the inviter name after the ORG_DEF columns, giving five cells per row.
	 */
	public static final List<ColumnDefineDto> ORG_BY_INVITE_DEF = Arrays.asList(
			new ColumnDefineDto(TIME, "注册时间", ColumnType.DATETIME_TRANS),
			new ColumnDefineDto(ORG_SHORTNAME, "机构简称", ColumnType.TRANS_EMPTY),
			new ColumnDefineDto(ORG_NUMBER, "机构ID", ColumnType.TRANS_EMPTY),
			new ColumnDefineDto(ORG_AREA, "机构所在地", ColumnType.TRANS_EMPTY),
			new ColumnDefineDto(INVITE_NAME, "邀请人", ColumnType.TRANS_EMPTY));

	/**
	 * The size of this list sets the length of every exported row, and its order sets the column
	 * positions.
	 */
	private List<ColumnDefineDto> columnDefs;
	/**
	 * Row maps keyed by the constants above; keys named by no definition are never exported.
	 */
	private List<Map<String, Object>> data;
	/**
	 * Being transient, status is skipped by Java serialization and reads 0 after deserializing.
	 */
	private transient int status;

	@Override
	public ExcelCell[] exportRowName() {
		// Headers follow columnDefs order, so they line up with the cells from exportRowValue.
		return ExcelCellFactory.createSimpleHeadRow(columnDefs.stream()
			.map(ColumnDefineDto::getDisplay)
			.toArray());
	}

	@Override
	public ExcelCell[] exportRowValue(Map<String, Object> row) {
		// One slot per definition, so TEACHER_BY_ORG_DEF gives an array of five cells.
		ExcelCell[] columns = new ExcelCell[columnDefs.size()];
		// Every branch advances i exactly once, so each slot is filled once and in definition
		// order.
		int i = 0;
		for(ColumnDefineDto dto: columnDefs) {
			// A null type from getTypeEnum makes this enum switch throw NullPointerException.
			switch(dto.getTypeEnum()) {
			case DATETIME_TRANS:
				// The row value must be a Date or null; any other type throws ClassCastException.
				columns[i++] = ExcelCellFactory.createExcelDate((Date) row.get(dto.getName()));
				break;
			case TRANS_EMPTY:
				// Absent or null values render as "--".
				columns[i++] = ExcelCellFactory.create(MoreObjects.firstNonNull(row.get(dto.getName()), "--"));
				break;
			// Column types not listed render the same way as TRANS_EMPTY.
			default: 
				columns[i++] = ExcelCellFactory.create(MoreObjects.firstNonNull(row.get(dto.getName()), "--"));
				break;
			}
		}
		// Applied only after every cell is filled.
		ExcelUtils.setSimpleCellColumnOffset(columns);
		return columns;
	}
	
}
