package com.ixtavan.shizi.po.mobile;

import com.ixtavan.shizi.util.db.ColumnField;
import com.ixtavan.shizi.util.db.TableMapper;

import java.util.Date;

import lombok.Data;

/**
 * An operation on a live class, a row of yunying.sz_live_course_record. Fields are boxed: the
 * non-null ones become the conditions of a query by example.
 */
@Data
@TableMapper(tableName = "sz_live_course_record")
public class LiveCourseOPRecord {
	@ColumnField(columnName = "id")
	private Long id;
	@ColumnField(columnName = "course_number")
	private Long courseNumber;
	@ColumnField(columnName = "status")
	private Integer status;
	@ColumnField(columnName = "open_role_uid")
	private Long openRoleId;
	@ColumnField(columnName = "create_time")
	private Date createTime;
	@ColumnField(columnName = "clear_time")
	private Date clearTime;
	@ColumnField(columnName = "reason")
	private String reason;
	@ColumnField(columnName = "class_course_type")
	private Integer classCourseType;
}
