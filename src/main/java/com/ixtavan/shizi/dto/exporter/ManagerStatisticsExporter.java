/*
 * Turns one StatisticsDetailDto into a row of manager statistics. The row holds identity columns,
 * the lower-level scope description, then counts and amounts for teachers, institutions, students,
 * orders and micro-course sign-ups. A needGroup flag fixed at construction chooses between two
 * header rows, the second adding a leading group column. Both exportRowName and exportRowValue
 * read that flag, so the header and the rows agree for one instance. Header text and value order
 * are kept in step by hand.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.statistics.StatisticsDetailDto;
import com.ixtavan.shizi.enums.statistics.ContainLower;

public class ManagerStatisticsExporter implements Excelable<StatisticsDetailDto>{
	/**
	 * Set only by the constructor; it decides both the header width and whether the group cell is
	 * written.
	 */
	private boolean needGroup;
	public ManagerStatisticsExporter(boolean needGroup){
		this.needGroup = needGroup;
	}

	public static final ExcelCell[] FIELDS_NAME =ExcelCellFactory.createSimpleHeadRow(
			"顾问","角色","职位","统计范围","生效老师","新入驻机构","app激活量","新交易老师","新交易学生",
			"新交易机构","交易老师","交易学生","交易机构","订单总量","订单金额","实付订单金额","有效订单量","课酬金额",
			"交易金额","非特价订单量",
			"微课报名总数","微课报名金额","微课实付报名金额","微课订单总量","微课订单金额","微课实付订单金额",
			"微课老师","微课交易机构","微课交易学生");
	/**
	 * Same as FIELDS_NAME with 组别区分 prepended: 30 headers against 29.
	 */
	public static final ExcelCell[] M2_FIELDS_NAME = ExcelCellFactory.createSimpleHeadRow(
			"组别区分", "顾问","角色","职位","统计范围","生效老师","新入驻机构","app激活量","新交易老师","新交易学生",
			"新交易机构","交易老师","交易学生","交易机构","订单总量","订单金额","实付订单金额","有效订单量","课酬金额",
			"交易金额","非特价订单量",
			"微课报名总数","微课报名金额","微课实付报名金额","微课订单总量","微课订单金额","微课实付订单金额",
			"微课老师","微课交易机构","微课交易学生");

	public ExcelCell[] exportRowName() {
		return needGroup ? M2_FIELDS_NAME:FIELDS_NAME;
	}

	@Override
	public ExcelCell[] exportRowValue(StatisticsDetailDto row) {
		// Length follows the chosen header: 30 slots with grouping, 29 without; a value added here
		// without a matching header overflows the array.
		ExcelCell[] values=new ExcelCell[(needGroup ? M2_FIELDS_NAME:FIELDS_NAME).length];
		int i=-1;
		// With needGroup true the group ID lands at index 0 and the manager name at 1, so the last
		// cell ends at 29; without it the name is at 0 and the last cell at 28.
		if(needGroup){
			values[++i] = ExcelCellFactory.create(row.getGroupId());
		}
		values[++i] = ExcelCellFactory.create(row.getManagerName());
		values[++i] = ExcelCellFactory.create(row.getManagerRole());
		values[++i] = ExcelCellFactory.create(row.getManagerPosition());
		// Writes what ContainLower.getDesc returns for the row's containLower value instead of the
		// raw value.
		values[++i] = ExcelCellFactory.create(ContainLower.getDesc(row.getContainLower()));
		values[++i] = ExcelCellFactory.create(row.getNewEfficientTeacherCount(),0);//生效老师
		values[++i] = ExcelCellFactory.create(row.getNewEnteredOrgCount(),0);//新入驻机构
		values[++i] = ExcelCellFactory.create(row.getAppActiveCount(),0);//app激活量
		values[++i] = ExcelCellFactory.create(row.getNewPaidTeacherCount(),0);//新交易老师
		values[++i] = ExcelCellFactory.create(row.getNewPaidStudentCount(),0);//新交易学生
		values[++i] = ExcelCellFactory.create(row.getNewPaidOrgCount(),0);//新交易机构
		values[++i] = ExcelCellFactory.create(row.getConfirmPaidTeacherCount(),0);//交易老师
		values[++i] = ExcelCellFactory.create(row.getConfirmPaidStudentCount(),0);//交易学生
		values[++i] = ExcelCellFactory.create(row.getConfirmPaidOrgCount(),0);//交易机构
		values[++i] = ExcelCellFactory.create(row.getOrderCount(),0);//订单总量
		values[++i] = ExcelCellFactory.create(row.getOrderMoney(),0);//订单金额
		values[++i] = ExcelCellFactory.create(row.getActualOrderMoney(),0);//实付订单金额
		values[++i] = ExcelCellFactory.create(row.getFirstPaidOrderCount(),0);//有效订单量
		values[++i] = ExcelCellFactory.create(row.getPaidClassMoney(),0);//课酬金额
		values[++i] = ExcelCellFactory.create(row.getActualPaidClassMoney(),0);//交易金额
		values[++i] = ExcelCellFactory.create(row.getNonSpecialOrderCount(),0);//非特价订单量
		values[++i] = ExcelCellFactory.create(row.getSignupOrderCountParent(),0);//微课报名总数
		values[++i] = ExcelCellFactory.create(row.getSignupOrderMoneyParent(),0);//微课报名金额
		values[++i] = ExcelCellFactory.create(row.getSignupActualOrderMoneyParent(),0);//微课实付报名金额
		values[++i] = ExcelCellFactory.create(row.getQuickOrderCount(),0);//微课订单总量
		values[++i] = ExcelCellFactory.create(row.getQuickOrderMoney(),0);//微课订单金额
		values[++i] = ExcelCellFactory.create(row.getQuickActualOrderMoney(),0);//微课实付订单金额
		values[++i] = ExcelCellFactory.create(row.getQuickNewTeacherCount(),0);//微课老师
		values[++i] = ExcelCellFactory.create(row.getQuickConfirmPaidOrgCount(),0);//微课交易机构
		values[++i] = ExcelCellFactory.create(row.getQuickConfirmPaidStudentCount(),0);//微课交易学生
		// Runs after all slots are filled in both modes, so it sees the full row.
		ExcelUtils.setSimpleCellColumnOffset(values);
		return values;
	}

}
