/*
 * Turns sales-clue rows into a fixed 15-column Excel sheet. exportRowValue lists DTO field names
 * in column order. setValues reads those fields by reflection into a name-to-value map, then
 * writes cell i from field name i. opTime and syncTime become Excel date cells, and every other
 * field is wrapped as a plain cell.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.commons.lang.utils.excel.ExcelCellStyle;
import com.ixtavan.shizi.dto.SellClueInfoExcelDto;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.util.GenericsUtils;
import com.ixtavan.shizi.util.ReflectionUtil;

import java.util.Date;
import java.util.Map;

public class SellClueExporter implements Excelable<SellClueInfoExcelDto> {
	public static final ExcelCell[] FIELDS_NAME = { 
		new ExcelCell("线索名称", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("线索类型", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("线索地址", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("线索当前跟进人", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("线索创建人", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("线索创建时间", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("线索最近一次操作人(转交)", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("最近一次操作(转交)时间", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("最近跟进", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("机构联系人", ExcelCellStyle.HEAD_STYLE), 
		new ExcelCell("机构品类", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("线索状态", ExcelCellStyle.HEAD_STYLE), 
		new ExcelCell("对应注册ID", ExcelCellStyle.HEAD_STYLE), 
		new ExcelCell("对应注册电话", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("对应注册状态", ExcelCellStyle.HEAD_STYLE)
	};

	@Override
	public ExcelCell[] exportRowName() {
		return FIELDS_NAME;
	}

	@Override
	public ExcelCell[] exportRowValue(SellClueInfoExcelDto row) {
		ExcelCell[] values = new ExcelCell[FIELDS_NAME.length];
		// The 15 names must match the 15 headers in order, so "contact" fills cell 0 under 线索名称.
		// An extra name overflows the array, and a missing one leaves a trailing null cell.
		String filedNamesBySort = "contact,type,address,"
				+ "follower,adder,syncTime,operator,"
				+ "opTime,lastOptInfo,orgContact,"
				+ "cateGory,status,registerNumber,"
				+ "registerPhone,registerStatus";
		String[] filedNames = filedNamesBySort.split(",");
		setValues(values, row, filedNames);
		return values;
	}

	private void setValues(ExcelCell[] values, Object obj,
			String... fieldNames) {
		int i = 0;
		// An empty name list writes nothing and leaves every cell null.
		if (GenericsUtils.notNullAndEmpty(fieldNames)) {
			Map<String, Object> fieldValueMapper = ReflectionUtil
					.getFieldValueMapper(obj, fieldNames);
			for (String fieldName : fieldNames) {
				Object value = fieldValueMapper.get(fieldName);
				// These two fields are cast to Date for date formatting, so a non-Date value in
				// either field fails the cast.
				if (fieldName.equals("opTime")
						|| fieldName.equals("syncTime")) {
					values[i] = ExcelUtils.createExcelDate((Date) value);
				} else {
					values[i] = new ExcelCell(value);
				}
				i++;
			}
		}
	}

}
