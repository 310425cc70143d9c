/*
 * Builds the header row and data rows of an assessment-statistics sheet in one of three layouts,
 * chosen by the constructor's type. Types 1 and 2 give eight columns that differ only in the
 * header of the ID column. Any other type gives nine columns, with a student ID column placed
 * before the teacher ID. exportRowValue sizes its array from the same type, so each data row lines
 * up with the header that exportRowName returns.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.commons.lang.utils.excel.ExcelCellStyle;
import com.ixtavan.shizi.dto.statistics.AssessmentDataDto;

public class AssessmentDataExporter implements Excelable<AssessmentDataDto> {

	/**
	 * Selects the layout for both methods, so one instance always produces headers and rows of the
	 * same width.
	 */
	private int type;
	
	
	public AssessmentDataExporter(int type) {
		super();
		this.type = type;
	}
	
	public static final ExcelCell[] FIELDS_NAME1 = {
		new ExcelCell("对应师资", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("职位", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("省", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("市", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("季度考核新交易老师ID",ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("老师姓名", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("机构简称", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("机构ID", ExcelCellStyle.HEAD_STYLE)
	};
	
	public static final ExcelCell[] FIELDS_NAME2 = {
		new ExcelCell("对应师资", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("职位", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("省", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("市", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("季度考核线上课程活跃老师ID",ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("老师姓名", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("机构简称", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("机构ID", ExcelCellStyle.HEAD_STYLE)
	};
	
	public static final ExcelCell[] FIELDS_NAME3 = {
		new ExcelCell("对应师资", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("职位", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("省", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("市", ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("季度考核新交易学生ID",ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("购买老师ID",ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("老师姓名",ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("机构简称",ExcelCellStyle.HEAD_STYLE),
		new ExcelCell("机构ID", ExcelCellStyle.HEAD_STYLE)
	};
	
	@Override
	public ExcelCell[] exportRowName() {
		// Any value other than 1 or 2, including 0 or a negative number, falls through to the
		// nine-column FIELDS_NAME3.
		switch (type) {
		case 1:
			return FIELDS_NAME1;
		case 2:
			return FIELDS_NAME2;
		}
		return FIELDS_NAME3;
	}

	@Override
	public ExcelCell[] exportRowValue(AssessmentDataDto row) {
		int length = 0;
		switch (type) {
		case 1:
			length = FIELDS_NAME1.length;
			break;
		case 2:
			length = FIELDS_NAME2.length;
			break;
		default:
			length = FIELDS_NAME3.length;
		}
		ExcelCell[] values = new ExcelCell[length];
		// Starting at -1 and incrementing before each write puts the first cell at 0. For type 1,
		// cells 0–3 hold location, 4 the tid, 5 the name, 6 the org short name and 7 the org ID,
		// which fills all eight slots exactly.
		int index = -1;
		index++;
		values[index] = new ExcelCell(row.getManagerName());
		index++;
		values[index] = new ExcelCell(row.getPosition());
		index++;
		values[index] = new ExcelCell(row.getProvince());
		index++;
		values[index] = new ExcelCell(row.getCity());
		// In the default layout the student ID takes cell 4 and the tid moves to 5, shifting every
		// later cell by one, so the last write lands at 8 of 9.
		switch (type) {
		case 1:
		case 2:
			index++;
			values[index] = new ExcelCell(row.getTid());
			break;
		default:
			index++;
			values[index] = new ExcelCell(row.getStudentId());
			index++;
			values[index] = new ExcelCell(row.getTid());
		}
		index++;
		values[index] = new ExcelCell(row.getTname());
		index++;
		// A missing org short name or org ID is written as "--" rather than left as an empty cell.
		values[index] = new ExcelCell(row.getOrgShortName() == null ? "--" : row.getOrgShortName());
		index++;
		values[index] = new ExcelCell(row.getOrgId() == null ? "--" : row.getOrgId()); 

		return values;
	}

}
