package com.ixtavan.shizi.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.WorkbookUtil;

import com.ixtavan.commons.lang.utils.excel.ExcelCellStyle;
import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.dto.exporter.ColumnDefineDtoExporter;
import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.shizi.dto.exporter.Excelable;

/**
 * Writes Excelable rows into .xls workbooks (Apache POI), and lays out cells of a row.
 */
public class ExcelUtils {

	private ExcelUtils() {
	}

	/**
	 * Places the cells of one row side by side from column 0: each cell starts where the one
	 * before it ends. A null cell keeps one empty column.
	 */
	public static void setSimpleCellColumnOffset(ExcelCell[] cells) {
		if (cells == null) {
			return;
		}
		int column = 0;
		for (ExcelCell cell : cells) {
			if (cell == null) {
				column++;
				continue;
			}
			cell.setColumnNumOffset(column);
			column += Math.max(cell.getColumnSize(), 1);
		}
	}

	/**
	 * A cell showing the date as yyyy-MM-dd HH:mm:ss, empty for null.
	 */
	public static ExcelCell createExcelDate(Date date) {
		return new ExcelCell(date == null ? null : ThreadLocalHelper.getViewDateFormat().format(date));
	}

	/**
	 * Header cells of the columns, in list order.
	 */
	public static ExcelCell[] getExportRowNameByColumnDefs(List<ColumnDefineDto> columnDefs) {
		return new ColumnDefineDtoExporter(columnDefs).exportRowName();
	}

	/**
	 * Cells of one row given as a map keyed by column name, in list order.
	 */
	public static ExcelCell[] getExportRoleValueByColumnMap(List<ColumnDefineDto> columnDefs, Map<String, Object> row) {
		return new ColumnDefineDtoExporter(columnDefs).exportRowValue(row);
	}

	/**
	 * Writes one sheet named sheetName into out as an .xls workbook: the title (when not null) in
	 * the first row, then the header block of the exporter, then one block per data row. A block
	 * is as high as its lowest cell (row offset plus row span); cells spanning more than one row or
	 * column are merged.
	 */
	public static <T> void exportToExcel(OutputStream out, String sheetName, String title, Collection<T> data,
			Excelable<T> exporter) throws IOException {
		try (Workbook workbook = new HSSFWorkbook()) {
			Sheet sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName(sheetName == null ? "Sheet1" : sheetName));
			SheetWriter writer = new SheetWriter(workbook, sheet);
			int rowIndex = 0;
			if (title != null) {
				writer.write(rowIndex, new ExcelCell[] { new ExcelCell(title, ExcelCellStyle.HEAD_STYLE) });
				rowIndex++;
			}
			rowIndex += writer.write(rowIndex, exporter.exportRowName());
			if (data != null) {
				for (T row : data) {
					rowIndex += writer.write(rowIndex, exporter.exportRowValue(row));
				}
			}
			workbook.write(out);
		}
	}

	private static class SheetWriter {
		private final Workbook workbook;
		private final Sheet sheet;
		private final CreationHelper helper;
		private Drawing<?> drawing;
		private final Map<String, CellStyle> styles = new HashMap<String, CellStyle>();

		SheetWriter(Workbook workbook, Sheet sheet) {
			this.workbook = workbook;
			this.sheet = sheet;
			this.helper = workbook.getCreationHelper();
		}

		/** Writes the cells from row base on and returns the number of rows they take. */
		int write(int base, ExcelCell[] cells) {
			int height = 1;
			if (cells == null) {
				return height;
			}
			for (ExcelCell cell : cells) {
				if (cell == null) {
					continue;
				}
				int rowSize = Math.max(cell.getRowSize(), 1);
				int columnSize = Math.max(cell.getColumnSize(), 1);
				int r = base + cell.getRowNumOffset();
				int c = cell.getColumnNumOffset();
				Row row = sheet.getRow(r);
				if (row == null) {
					row = sheet.createRow(r);
				}
				Cell target = row.createCell(c);
				setValue(target, cell);
				CellStyle style = style(cell.getCellStyle());
				if (style != null) {
					target.setCellStyle(style);
				}
				if (cell.getComment() != null) {
					setComment(target, r, c, cell.getComment());
				}
				if (rowSize > 1 || columnSize > 1) {
					sheet.addMergedRegion(new CellRangeAddress(r, r + rowSize - 1, c, c + columnSize - 1));
				}
				height = Math.max(height, cell.getRowNumOffset() + rowSize);
			}
			return height;
		}

		private void setValue(Cell target, ExcelCell cell) {
			Object value = cell.getValue();
			if (value == null) {
				return;
			}
			if (value instanceof Number) {
				target.setCellValue(((Number) value).doubleValue());
			} else if (value instanceof Date) {
				target.setCellValue(ThreadLocalHelper.getViewDateFormat().format((Date) value));
			} else if (cell.getType() == Excelable.NUMERIC_TYPE) {
				String text = value.toString().replace(",", "").trim();
				try {
					target.setCellValue(Double.parseDouble(text));
				} catch (NumberFormatException e) {
					target.setCellValue(value.toString());
				}
			} else {
				target.setCellValue(value.toString());
			}
		}

		private CellStyle style(ExcelCellStyle cellStyle) {
			if (cellStyle == null || (cellStyle.getFontColor() == null && !cellStyle.isBold())) {
				return null;
			}
			String key = cellStyle.getFontColor() + ":" + cellStyle.isBold();
			CellStyle style = styles.get(key);
			if (style == null) {
				Font font = workbook.createFont();
				if (cellStyle.getFontColor() != null) {
					font.setColor(cellStyle.getFontColor());
				}
				font.setBold(cellStyle.isBold());
				style = workbook.createCellStyle();
				style.setFont(font);
				styles.put(key, style);
			}
			return style;
		}

		private void setComment(Cell target, int r, int c, String text) {
			if (drawing == null) {
				drawing = sheet.createDrawingPatriarch();
			}
			ClientAnchor anchor = helper.createClientAnchor();
			anchor.setCol1(c + 1);
			anchor.setCol2(c + 4);
			anchor.setRow1(r);
			anchor.setRow2(r + 3);
			Comment comment = drawing.createCellComment(anchor);
			comment.setString(helper.createRichTextString(text));
			target.setCellComment(comment);
		}
	}
}
