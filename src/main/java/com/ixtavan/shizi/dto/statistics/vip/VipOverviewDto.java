/*
 * Describes and exports the revenue overview table for either the date or the company dimension.
 * Column definitions and header cells are built once in Holder and shared by every instance of the
 * same dimension. The constructor picks the definition list and exportRowName picks the header by
 * dimension. exportRowValue turns one VipOverviewRowDto into cells in the header's order: the
 * dimension first, then seven revenue amounts.
 */
package com.ixtavan.shizi.dto.statistics.vip;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.exporter.Excelable;
import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.enums.statistics.StatisticsVipDimension;
import com.google.common.collect.Lists;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class VipOverviewDto implements Excelable<VipOverviewRowDto> {

	/**
	 * The static initializer runs on first access to Holder, so both lists and both header rows
	 * exist before any constructor or export reads them.
	 */
	private static class Holder{
		private static final List<ColumnDefineDto> DATE_COLUMN_DEFS;
		private static final List<ColumnDefineDto> COMPANY_COLUMN_DEFS;
		private static final ExcelCell[] DATE_ROW_NAME, COMPANY_ROW_NAME;

		static{
			DATE_COLUMN_DEFS = Lists.newArrayListWithExpectedSize(8);
			COMPANY_COLUMN_DEFS = Lists.newArrayListWithExpectedSize(8);
			// Only the first column differs: the date dimension marks it DATE_TRANS, while the
			// company dimension leaves the type unset.
			DATE_COLUMN_DEFS.add(new ColumnDefineDto("dimension", "日期", ColumnType.DATE_TRANS));
			COMPANY_COLUMN_DEFS.add(new ColumnDefineDto("dimension", "分公司"));
			addCommonColumnDefs(DATE_COLUMN_DEFS);
			addCommonColumnDefs(COMPANY_COLUMN_DEFS);
			DATE_ROW_NAME = transColumnDefs2RowName(DATE_COLUMN_DEFS);
			COMPANY_ROW_NAME = transColumnDefs2RowName(COMPANY_COLUMN_DEFS);
		}

		/**
		 * This order fixes the column order and must match the order exportRowValue writes cells;
		 * with the dimension column each list has 8 entries.
		 */
		private static void addCommonColumnDefs(List<ColumnDefineDto> columnDefs){
			columnDefs.add(new ColumnDefineDto("tVipRevenue", "老师会员收入", ColumnType.NUM_SPLIT));
			columnDefs.add(new ColumnDefineDto("cityHeroRevenue", "城市英雄收入", ColumnType.NUM_SPLIT));
			columnDefs.add(new ColumnDefineDto("teacherTotalRevenue", "老师端总收入", ColumnType.NUM_SPLIT));
			columnDefs.add(new ColumnDefineDto("oVipRevenue", "机构会员收入", ColumnType.NUM_SPLIT));
			columnDefs.add(new ColumnDefineDto("goldOrgRevenue", "金牌认证机构收入", ColumnType.NUM_SPLIT));
			columnDefs.add(new ColumnDefineDto("orgTotalRevenue", "机构端总收入", ColumnType.NUM_SPLIT));
			columnDefs.add(new ColumnDefineDto("totalRevenue", "整体收入", ColumnType.NUM_SPLIT));
		}

		/**
		 * Header cells come from each definition's display text, so header and column definitions
		 * stay in step.
		 */
		private static final ExcelCell[] transColumnDefs2RowName(List<ColumnDefineDto> columnDefs){
			return ExcelCellFactory.createSimpleHeadRow(columnDefs.stream().map(ColumnDefineDto::getDisplay).toArray());
		}
	}


	@Getter
	private List<ColumnDefineDto> columnDefs;
	@Getter
	@Setter
	private List<VipOverviewRowDto> data;
	private StatisticsVipDimension dimension;

	/**
	 * Instances share Holder's lists, so changing the list from getColumnDefs changes it for every
	 * instance of that dimension; any dimension other than DATE or COMPANY leaves columnDefs null.
	 */
	public VipOverviewDto(StatisticsVipDimension dimension){
		this.dimension = dimension;
		switch (dimension) {
			case DATE:
				columnDefs = Holder.DATE_COLUMN_DEFS;
				break;
			case COMPANY:
				columnDefs = Holder.COMPANY_COLUMN_DEFS;
				break;
			default:
				break;
		}
	}

	public ExcelCell[] exportRowName() {
		switch (dimension) {
			case DATE:
				return Holder.DATE_ROW_NAME;
			case COMPANY:
				return Holder.COMPANY_ROW_NAME;
			default:
				return null;
		}
	}

	@Override
	public ExcelCell[] exportRowValue(VipOverviewRowDto row) {
		// The array is sized from the header (8 cells); pre-incrementing from -1 writes the first
		// cell at index 0 and the last at 7.
		ExcelCell[] values = new ExcelCell[exportRowName().length];
		int index = -1;
		values[++index] = ExcelCellFactory.create(row.getDimension());
		values[++index] = ExcelCellFactory.createExcelDouble(row.getTVipRevenue());
		values[++index] = ExcelCellFactory.createExcelDouble(row.getCityHeroRevenue());
		values[++index] = ExcelCellFactory.createExcelDouble(row.getTeacherTotalRevenue());
		values[++index] = ExcelCellFactory.createExcelDouble(row.getOVipRevenue());
		values[++index] = ExcelCellFactory.createExcelDouble(row.getGoldOrgRevenue());
		values[++index] = ExcelCellFactory.createExcelDouble(row.getOrgTotalRevenue());
		values[++index] = ExcelCellFactory.createExcelDouble(row.getTotalRevenue());
		ExcelUtils.setSimpleCellColumnOffset(values);
		return values;
	}



}
