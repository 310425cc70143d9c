/*
 * Flattens a course purchase record into a 20-column row under the fixed FIELDS_NAME header,
 * writing cells in header order with a pre-incremented index. Most fields go into cells unchanged.
 * Only the parent order ID gets a "--" placeholder, and a helper joins the teacher ID list into a
 * single cell.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.course.CoursePurchaseDto;

import java.util.List;

public class CoursePurchaseExporter implements Excelable<CoursePurchaseDto> {
	
	public static final ExcelCell[] FIELDS_NAME = ExcelCellFactory.createSimpleHeadRow("父订单ID", "订单ID", "机构ID", "老师ID", "学生ID", "大类", "一级科目", "二级科目", "三级科目", 
			"订单金额", "实付金额", "下单时间", "支付时间", "报名方式", "支付方式", "上课次数", "授课方式", "订单状态", "机构所属师资", "机构所属城市");
	
	public ExcelCell[] exportRowName() {
		return FIELDS_NAME;
	}

	@Override
	public ExcelCell[] exportRowValue(CoursePurchaseDto row) {
		// Sized from the header, so adding a column needs both a header name and a value write at
		// the same position.
		ExcelCell[] values = new ExcelCell[FIELDS_NAME.length];
		int index = -1;
		// A purchase with no parent order shows "--" here rather than an empty cell.
		values[++index] = ExcelCellFactory.create(row.getParentPurchaseId() == null ? "--" : row.getParentPurchaseId());
		values[++index] = ExcelCellFactory.create(row.getPurchaseId());
		values[++index] = ExcelCellFactory.create(row.getOrgNumber());
		values[++index] = createExcelTeacherNumbers(row);
		values[++index] = ExcelCellFactory.create(row.getStudentNumber());
		values[++index] = ExcelCellFactory.create(row.getLevel0SubjectName());
		values[++index] = ExcelCellFactory.create(row.getLevel1SubjectName());
		values[++index] = ExcelCellFactory.create(row.getLevel2SubjectName());
		values[++index] = ExcelCellFactory.create(row.getLevel3SubjectName());
		values[++index] = ExcelCellFactory.create(row.getPayMoney(), 0);
		values[++index] = ExcelCellFactory.create(row.getExceptCouponMoney(), 0);
		values[++index] = ExcelCellFactory.createExcelDate(row.getCreateTime());
		values[++index] = ExcelCellFactory.createExcelDate(row.getPayTime());
		values[++index] = ExcelCellFactory.create(row.getSignupType());
		values[++index] = ExcelCellFactory.create(row.getPayType());
		values[++index] = ExcelCellFactory.create(row.getFreq(), 0);
		values[++index] = ExcelCellFactory.create(row.getLessonWay());
		values[++index] = ExcelCellFactory.create(row.getStatus());
		values[++index] = ExcelCellFactory.create(row.getManagerName());
		values[++index] = ExcelCellFactory.create(row.getCity());
		ExcelUtils.setSimpleCellColumnOffset(values);
		return values;
	}
	
	/**
	 * Joins teacher IDs with commas, so [101, 202] gives "101,202"; the length check puts a comma
	 * before every ID but the first. A null or empty list returns the freshly created cell with no
	 * value set, so this column stays blank rather than showing "--".
	 */
	private ExcelCell createExcelTeacherNumbers(CoursePurchaseDto row) {
		ExcelCell value = ExcelCellFactory.create();
		List<Long> teacherNumbers = row.getTeacherNumbers();
		if (teacherNumbers == null || teacherNumbers.isEmpty()) {
			return value;
		} else {
			StringBuilder numbers = new StringBuilder();
			for (Long number : teacherNumbers) {
				if (numbers.length() == 0) {
					numbers.append(number);
				} else {
					numbers.append(",");
					numbers.append(number);
				}
			}
			value.setValue(numbers);
			return value;
		}
	}

}
