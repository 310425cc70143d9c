/*
 * Turns a course record into one spreadsheet row whose columns depend on the course category, and
 * supplies the matching header row. The category comes from the constructor's type, resolved
 * through CourseCategory.fromStatus on every call. exportRowName picks one of three fixed header
 * arrays, and exportRowValue fills cells in the same left-to-right order, skipping the columns
 * that category's header leaves out. Missing text becomes "--" and missing numbers become 0.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.course.CourseDto;
import com.ixtavan.shizi.dto.tag.TagDto;
import com.ixtavan.shizi.enums.course.CourseCategory;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class CourseExporter implements Excelable<CourseDto> {
	
	/**
	 * Category code, read only through CourseCategory.fromStatus; any category other than video or
	 * org course gets the class-course layout.
	 */
	private int type;
	/**
	 * Each flag guards an optional column group. All start true, and exportRowValue sets to false
	 * the ones its category lacks; since type is fixed at construction, every call clears the same
	 * ones.
	 */
	private boolean checkOpenStatus = true;
	private boolean checkLessonWay = true;
	private boolean checkBeginEndTime = true;
	private boolean checkPayCancel = true;
	private boolean checkAttendCount = true;
	private boolean checkDuration = true;
	
	public CourseExporter(int type) {
		this.type = type;
	}
	
	/**
	 * Class-course header with 30 columns, the widest layout, which exportRowValue walks in full
	 * when every flag stays true.
	 */
	public static final ExcelCell[] CLASS_COURSE_FIELDS_NAME = ExcelCellFactory.createSimpleHeadRow(
			"课程名称", "课程ID", "课程状态", "开班状态", "审核状态", "省", "市", "所属老师", "所属老师ID", "所属机构", 
			"科目分类", "上课方式", "标签", "课程总价", "课节数", "发布时间", "开始时间", "结束时间", "时长", 
			"PV", "UV", "付款人数", "付款后取消人数", "到课人数", "订单金额", "实付订单金额", "课酬金额", "交易金额", "评价条数", "下单数");
	
	/**
	 * 24 columns: the class layout without open status, lesson way, begin and end time, duration
	 * and attend count.
	 */
	public static final ExcelCell[] VIDEO_COURSE_FIELDS_NAME = ExcelCellFactory.createSimpleHeadRow(
			"课程名称", "课程ID", "课程状态", "审核状态", "省", "市", "所属老师", "所属老师ID", "所属机构", 
			"科目分类", "标签", "课程总价", "课节数", "发布时间", 
			"PV", "UV", "付款人数", "付款后取消人数", "订单金额", "实付订单金额", "课酬金额", "交易金额", "评价条数", "下单数");
	
	/**
	 * 26 columns: the class layout without open status, duration, pay-cancel count and attend
	 * count.
	 */
	public static final ExcelCell[] ORG_COURSE_FIELDS_NAME = ExcelCellFactory.createSimpleHeadRow(
			"课程名称", "课程ID", "课程状态", "审核状态", "省", "市", "所属老师", "所属老师ID", "所属机构", 
			"科目分类", "上课方式", "标签", "课程总价", "课节数", "发布时间", "开始时间", "结束时间",  
			"PV", "UV", "付款人数", "订单金额", "实付订单金额", "课酬金额", "交易金额", "评价条数", "下单数");

	public ExcelCell[] exportRowName() {
		CourseCategory category = CourseCategory.fromStatus(type);
		switch (category) {
		case VIDEO_COURSE:
			return VIDEO_COURSE_FIELDS_NAME;
		case ORG_COURSE:
			return ORG_COURSE_FIELDS_NAME;
		default:
			return CLASS_COURSE_FIELDS_NAME;
		}
	}

	@Override
	public ExcelCell[] exportRowValue(CourseDto row) {
		CourseCategory category = CourseCategory.fromStatus(type);
		int length;
		// columns missing from a category's header row are switched off here
		switch (category) {
		case VIDEO_COURSE:
			length = VIDEO_COURSE_FIELDS_NAME.length;
			checkOpenStatus = false;
			checkLessonWay = false;
			checkBeginEndTime = false;
			checkAttendCount = false;
			checkDuration = false;
			break;
		case ORG_COURSE:
			length = ORG_COURSE_FIELDS_NAME.length;
			checkOpenStatus = false;
			checkPayCancel = false;
			checkAttendCount = false;
			checkDuration = false;
			break;
		default:
			length = CLASS_COURSE_FIELDS_NAME.length;
			break;
		}
		// Sized from the header so each value lands under its name; the index starts at -1 and is
		// pre-incremented, so the first write goes to slot 0. For a video course the 24 writes end
		// at slot 23, and a value written without a header name would overflow the array.
		ExcelCell[] values = new ExcelCell[length];
		int index = -1;
		values[++index] = ExcelCellFactory.create(row.getName());
		values[++index] = ExcelCellFactory.create(row.getNumber());
		values[++index] = ExcelCellFactory.create(row.getStatus());
		if (checkOpenStatus) {
			values[++index] = ExcelCellFactory.create(row.getOpenStatus());
		}
		values[++index] = ExcelCellFactory.create(row.getVerifyStatus());
		// From here to subject, a null text field shows "--" instead of an empty cell.
		values[++index] = ExcelCellFactory.create(row.getProvince() == null ? "--" : row.getProvince());
		values[++index] = ExcelCellFactory.create(row.getCity() == null ? "--" : row.getCity());
		values[++index] = ExcelCellFactory.create(row.getTeacher() == null ? "--" : row.getTeacher());
		values[++index] = ExcelCellFactory.create(row.getTeacherNumber() == null ? "--" : row.getTeacherNumber());
		values[++index] = ExcelCellFactory.create(row.getOrg() == null ? "--" : row.getOrg());
		values[++index] = ExcelCellFactory.create(row.getSubject() == null ? "--" : row.getSubject());
		if (checkLessonWay) {
			values[++index] = ExcelCellFactory.create(row.getLessonWay());
		}
		values[++index] = createTagExcel(row);
		// A null numeric field becomes 0, or 0.0 for money, so a missing figure shows as zero.
		values[++index] = ExcelCellFactory.create(row.getPrice() == null ? 0d : row.getPrice(), 0);
		values[++index] = ExcelCellFactory.create(row.getSections() == null ? 0 : row.getSections(), 0);
		values[++index] = ExcelCellFactory.createExcelDate(row.getPublishTime());
		if (checkBeginEndTime) {
			values[++index] = ExcelCellFactory.createExcelDate(row.getBeginTime());
			values[++index] = ExcelCellFactory.createExcelDate(row.getEndTime());
		}
		if (checkDuration) {
			// Written as text with the 分钟 (minutes) suffix, so 45 gives "45分钟" and null gives
			// "0分钟"; this column is not numeric.
			values[++index] = ExcelCellFactory.create((row.getDuration() == null ? 0 : row.getDuration()) + "分钟");
		}
		values[++index] = ExcelCellFactory.create(row.getPv() == null ? 0l : row.getPv(), 0);
		values[++index] = ExcelCellFactory.create(row.getUv() == null ? 0l : row.getUv(), 0);
		values[++index] = ExcelCellFactory.create(row.getPayCount() == null ? 0 : row.getPayCount(), 0);
		if (checkPayCancel) {
			values[++index] = ExcelCellFactory.create(row.getPayCancelCount() == null ? 0 : row.getPayCancelCount(), 0);
		}
		if (checkAttendCount) {
			values[++index] = ExcelCellFactory.create(row.getAttentCount() == null ? 0 : row.getAttentCount(), 0);
		}
		values[++index] = ExcelCellFactory.create(row.getOrderMoney() == null ? 0d : row.getOrderMoney(), 0);
		values[++index] = ExcelCellFactory.create(row.getActualOrderMoney() == null ? 0d : row.getActualOrderMoney(), 0);
		values[++index] = ExcelCellFactory.create(row.getPaidClassMoney() == null ? 0d : row.getPaidClassMoney(), 0);
		values[++index] = ExcelCellFactory.create(row.getActualPaidClassMoney() == null ? 0d : row.getActualPaidClassMoney(), 0);
		values[++index] = ExcelCellFactory.create(row.getCommentCount() == null ? 0 : row.getCommentCount(), 0);
		values[++index] = ExcelCellFactory.create(row.getOrderCount() == null ? 0 : row.getOrderCount(), 0);
		// Called only once every slot holds a cell, passing the finished row to ExcelUtils.
		ExcelUtils.setSimpleCellColumnOffset(values);
		return values;
	}
	
	/**
	 * Joins tag names with the enumeration comma 、, so tags 数学 and 高中 give "数学、高中"; a null or
	 * empty list gives "--".
	 */
	private ExcelCell createTagExcel(CourseDto row) {
		ExcelCell value = ExcelCellFactory.create();
		List<TagDto> tags = row.getTags();
		if (CollectionUtils.isEmpty(tags)) {
			value.setValue("--");
			return value;
		}
		StringBuilder tagString = new StringBuilder();
		boolean first = true;
		// The first flag keeps the separator off the front, so one is placed only between names.
		for (TagDto tag : tags) {
			if (!first) {
				tagString.append("、");
			}
			tagString.append(tag.getName());
			first = false;
		}
		value.setValue(tagString.toString());
		return value;
	}

}
