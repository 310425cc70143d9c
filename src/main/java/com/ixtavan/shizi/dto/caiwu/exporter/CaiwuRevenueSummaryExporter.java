/*
 * Builds the Excel layout for a revenue summary sheet: a two-row grouped header and, for each
 * record, a block of six labelled rows of revenue amounts. initSummaryRowName builds the header
 * cells once into a static array. It moves two column cursors, one for the group headings on the
 * top row and one for the sub-headings on the second row. The branch variant copies that array and
 * swaps only the top-left label. Each exporter sizes its value array from the header's rightmost
 * column, and exportRowValue fills it through addRow with columns in the header's sub-heading
 * order, so the header and addRow must change together.
 */
package com.ixtavan.shizi.dto.caiwu.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.dto.exporter.Excelable;
import com.ixtavan.shizi.dto.caiwu.CaiwuRevenueSummaryDetailDto;
import com.ixtavan.shizi.dto.caiwu.CaiwuRevenueSummaryRowDto;
import com.ixtavan.shizi.util.RevenueFormatUtils;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

public class CaiwuRevenueSummaryExporter implements Excelable<CaiwuRevenueSummaryRowDto> {
	/**
	 * Appends the cell and moves the cursor on by the cell's column span, so the next cell on that
	 * header row starts right after it; a cell spanning 2 columns added at cursor 0 returns 2.
	 */
	private static int addCell(ExcelCell excelCell, List<ExcelCell> excelCells, int colIndex) {
		excelCells.add(excelCell);
		colIndex += excelCell.getColumnSize();
		return colIndex;
	}

	/**
	 * For each group, its sub-headings are added first and counted in size, and only then is the
	 * group heading added with that count as its width. The heading therefore spans exactly the
	 * sub-headings just placed, provided each sub-heading spans one column.
	 */
	private static ExcelCell[] initSummaryRowName(String rowName) {
		List<ExcelCell> excelCells = Lists.newArrayList();
		int firstRowColIndex = 0;
		// The second-row cursor starts at a fixed 3 rather than following the first row, so it
		// depends on the label taking columns 0-1 and 汇总 taking column 2 alone.
		int secondRowColIndex = 3;
		firstRowColIndex = addCell(
				ExcelCellFactory.createHeadCell(rowName).setColumnSize(2).setRowSize(2),
				excelCells, firstRowColIndex);
		// 汇总 spans both header rows, so no sub-heading sits under it; addRow puts the record's
		// total amount in this column.
		firstRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("汇总").setColumnNumOffset(firstRowColIndex)
						.setRowSize(2),
				excelCells, firstRowColIndex);

		int size = 0;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("跟谁学事业群").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("天校事业部").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("商学院事业部").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("百家云事业部").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("其他事业部").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		firstRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("各事业部汇总").setColumnNumOffset(firstRowColIndex)
						.setColumnSize(size),
				excelCells, firstRowColIndex);

		// size is reset for each group; 跟谁学事业群 gets 15 sub-headings below, so its heading spans 15
		// columns.
		size = 0;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("广告费").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("机构会员").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("线上CPS").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("线上推广服务").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("老师会员").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("城市英雄").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("线上增值服务").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("线下增值服务").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("线下CPS").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("一对一").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("精品课").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("管理费").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("线下活动").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("分销CPS").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("U盟").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		firstRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("跟谁学事业群").setColumnNumOffset(firstRowColIndex).setColumnSize(size),
				excelCells, firstRowColIndex);

		size = 0;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("百加宝").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("天校-通用版").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("天校-定制版").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		firstRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("天校事业部").setColumnNumOffset(firstRowColIndex).setColumnSize(size),
				excelCells, firstRowColIndex);

		size = 0;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("学校战略系统").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("业绩倍增系统").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("中层课").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("教师课").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("其他单项课").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		firstRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("商学院事业部").setColumnNumOffset(firstRowColIndex).setColumnSize(size),
				excelCells, firstRowColIndex);

		size = 0;
		secondRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("手续费").setRowNumOffset(1).setColumnNumOffset(secondRowColIndex),
				excelCells, secondRowColIndex);
		size++;
		firstRowColIndex = addCell(
				ExcelCellFactory.createHeadCell("其他").setColumnNumOffset(firstRowColIndex).setColumnSize(1),
				excelCells, firstRowColIndex);

		// Cells are in insertion order, with top-row and second-row cells interleaved; placement
		// comes only from each cell's offsets, and index 0 is the label cell, which the static
		// block relies on.
		return excelCells.toArray(new ExcelCell[excelCells.size()]);
	}

	private static final ExcelCell[] SUMMARY_ROW_NAME = initSummaryRowName("分公司/总部部门");
	/**
	 * Arrays.copyOf makes a shallow copy: the branch header has its own array but shares every
	 * cell object except the one at index 0 with the summary header, so changing a shared cell
	 * changes both.
	 */
	private static final ExcelCell[] BRANCH_ROW_NAME = Arrays.copyOf(SUMMARY_ROW_NAME, SUMMARY_ROW_NAME.length);

	static {
		// Static initialisers run in textual order, so this runs after both arrays exist; the new
		// label keeps the two-by-two span of the cell it replaces.
		BRANCH_ROW_NAME[0] = ExcelCellFactory.createHeadCell("分公司").setColumnSize(2).setRowSize(2);
	}

	private ExcelCell[] rowName;
	/**
	 * Number of cells exportRowValue writes for one record: the name cell plus six rows of cells.
	 */
	private int rowValueSize;

	private CaiwuRevenueSummaryExporter(ExcelCell[] rowName) {
		this.rowName = rowName;
		// With the headers built above, and unset spans of one and unset offsets of zero, the
		// sub-headings cover columns 3 to 31, so maxColumn is 31 and rowValueSize is 31 * 6 + 1 =
		// 187. That matches the 1 + 6 * 31 cells exportRowValue writes. A header column without a
		// matching addRow cell leaves null slots at the end, and the reverse throws
		// ArrayIndexOutOfBoundsException.
		int maxColumn = 0;
		for (ExcelCell cell : rowName) {
			maxColumn = Math.max(cell.getColumnNumOffset() + cell.getColumnSize() - 1, maxColumn);
		}
		// 总列数 = ((最后一列的columnNumOffset + 最后一列的columnSize - 1) * 每个分公司6行(6个汇总值)) + 左侧一个分公司名字
		rowValueSize = maxColumn * 6 + 1;
	}

	/**
	 * Each call returns a new instance that uses the same shared summary header array.
	 */
	public static CaiwuRevenueSummaryExporter createSummaryExporter() {
		return new CaiwuRevenueSummaryExporter(SUMMARY_ROW_NAME);
	}

	public static CaiwuRevenueSummaryExporter createBranchExporter() {
		return new CaiwuRevenueSummaryExporter(BRANCH_ROW_NAME);
	}

	/**
	 * Returns the shared static array itself, not a copy, so changing its elements affects every
	 * exporter of the same kind.
	 */
	public ExcelCell[] exportRowName() {
		return rowName;
	}

	@Override
	public ExcelCell[] exportRowValue(CaiwuRevenueSummaryRowDto row) {
		ExcelCell[] excelCells = new ExcelCell[rowValueSize];
		int index = 0;
		int rowNum = 0;
		// The record name sits in column 0 and spans all six amount rows; it takes slot 0, so the
		// addRow calls start writing at slots 1, 32, 63 and so on.
		excelCells[index++] = ExcelCellFactory.createHeadCell(row.getName()).setRowSize(6);
		// Row offsets 0 to 5 follow this call order, so reordering these lines reorders the rows
		// in the sheet; a null detail throws NullPointerException when addRow reads its name.
		index = addRow(row.getDeposit(), excelCells, index, rowNum++);
		index = addRow(row.getConfirm(), excelCells, index, rowNum++);
		index = addRow(row.getDepositRefund(), excelCells, index, rowNum++);
		index = addRow(row.getConfirmRefund(), excelCells, index, rowNum++);
		index = addRow(row.getNetDeposit(), excelCells, index, rowNum++);
		index = addRow(row.getNetConfirm(), excelCells, index, rowNum++);
		return excelCells;
	}

	/**
	 * Writes 31 cells for one amount row and returns the next free slot: the detail's name in
	 * column 1, then 30 formatted amounts in columns 2 to 31. Their order must match the header:
	 * the total under 汇总, five group totals, the 15 items of 跟谁学事业群, three of 天校事业部, five of
	 * 商学院事业部, and poundage under 其他.
	 */
	private int addRow(CaiwuRevenueSummaryDetailDto row, ExcelCell[] excelCells, int index, int rowNum) {
		int columnNum = 1;
		excelCells[index++] = ExcelCellFactory.createHeadCell(row.getName()).setRowNumOffset(rowNum)
		.setColumnNumOffset(columnNum++);
		excelCells[index++] = createRevenueColumn(row.getTotal(), rowNum, columnNum++);
		// Columns 3 to 7 sit under the five sub-headings of 各事业部汇总.
		excelCells[index++] = createRevenueColumn(row.getGsxTotal(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getTianxiaoTotal(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getSxyTotal(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getBaijiacloudTotal(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getOtherTotal(), rowNum, columnNum++);
		// Columns 8 to 22 are the 15 items under 跟谁学事业群, in the header's order.
		excelCells[index++] = createRevenueColumn(row.getAd(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getOVip(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getOnlineCps(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getOnlinePromotion(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getTVip(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getCityHero(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getOnlineService(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getOfflineService(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getOfflineCps(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getOne2One(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getQualityCourse(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getManagement(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getOfflineActivity(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getCpsDistribution(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getUmeng(), rowNum, columnNum++);
		// Columns 23 to 25 sit under 天校事业部.
		excelCells[index++] = createRevenueColumn(row.getBaijiabao(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getTianxiao(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getTianxiaoCustom(), rowNum, columnNum++);
		// Columns 26 to 30 sit under 商学院事业部; the poundage cell that follows is column 31, the last
		// one, under 其他.
		excelCells[index++] = createRevenueColumn(row.getStrategicSystem(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getProfitDoubling(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getSingleClassMiddleClass(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getSingleClassTeacherClass(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getSingleClassOther(), rowNum, columnNum++);
		excelCells[index++] = createRevenueColumn(row.getPoundage(), rowNum, columnNum++);
		return index;
	}

	/**
	 * Value cells come from ExcelCellFactory.create, while the labels use createHeadCell;
	 * RevenueFormatUtils.format turns the amount into the cell's content, which is placed at the
	 * given row and column offsets.
	 */
	private ExcelCell createRevenueColumn(Long revenue, int rowNum, int columnNum) {
		return ExcelCellFactory.create(RevenueFormatUtils.format(revenue))
				.setRowNumOffset(rowNum)
				.setColumnNumOffset(columnNum);
	}
}
