/*
 * Turns one TeacherDto into a row of Excel cells for the inactive-teacher sheet, matching the
 * fourteen headers in FIELDS_NAME column by column. exportRowValue fills the cells in header order
 * and hands verification, profile and status columns to private helpers, which pick the text, a
 * font colour and an optional cell comment. Each verification column goes through the same
 * VerifyInfo formatter, so a missing record always shows "--" without styling.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.commons.lang.utils.excel.ExcelCellStyle;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.VerifyInfo;
import com.ixtavan.shizi.dto.teacher.TeacherDto;
import com.ixtavan.shizi.enums.org.VerifyStatus;
import com.ixtavan.shizi.enums.teacher.TeacherCategory;
import com.ixtavan.shizi.enums.teacher.TeacherCertType;
import com.ixtavan.shizi.enums.teacher.TeacherStatus;
import com.ixtavan.shizi.util.AreaUtils;

public class TeacherInactiveExporter implements Excelable<TeacherDto>{

    /**
     * The header order fixes the column order: exportRowValue must write its cells in exactly this
     * sequence, and its array length comes from this array.
     */
    public static final ExcelCell[] FIELDS_NAME = ExcelCellFactory.createSimpleHeadRow("姓名", "手机", "注册时间", "转出倒计时（天）", "信息完整度", "身份认证"
            , "学历认证", "教师证认证", "专业资质认证", "身份", "城市", "区", "状态", "标记");

    public ExcelCell[] exportRowName() {
        return FIELDS_NAME;
    }

    @Override
    public ExcelCell[] exportRowValue(TeacherDto row) {
        ExcelCell[] values = new ExcelCell[FIELDS_NAME.length];
        // Starts at -1 because every write uses ++index, so the first cell lands in slot 0 and the
        // fourteenth in slot 13.
        int index = -1;

        values[++index] = ExcelCellFactory.create(row.getName());
        values[++index] = ExcelCellFactory.create(row.getMobile());
        values[++index] = ExcelCellFactory.createExcelDate(row.getCreatedAt());

        int remainDay = row.getRemainDays();
        values[++index] = ExcelCellFactory.create(remainDay);
        // Colour bands by days left: for example 3 gets yellow, 10 gets red (6 through 15), and 20
        // keeps the default style.
        if (remainDay < 6) {
            ExcelCellStyle cellStyle = new ExcelCellStyle();
            cellStyle.setFontColor(ExcelCellStyle.COLOR_YELLOW);
            values[index].setCellStyle(cellStyle);
        } else if (remainDay < 16) {
            ExcelCellStyle cellStyle = new ExcelCellStyle();
            cellStyle.setFontColor(ExcelCellStyle.COLOR_RED);
            values[index].setCellStyle(cellStyle);
        }

        values[++index] = createExcelProfile(row);
        values[++index] = createExcelIdentity(row);
        values[++index] = createExcelVerify(TeacherCertType.EDU, row);
        values[++index] = createExcelVerify(TeacherCertType.TEACHER, row);
        values[++index] = createExcelVerify(TeacherCertType.PRO, row);
        values[++index] = ExcelCellFactory.create(TeacherCategory.valueOf(row.getCategory()).getDesc());

        AreaUtils.AreaDto area = row.getArea();
        // Both city and county still take a slot when area is null, so later columns keep their
        // positions.
        if (area == null){
        	values[++index] = ExcelCellFactory.create("--");
			values[++index] = ExcelCellFactory.create("--");
        }else{
        	values[++index] = ExcelCellFactory.create(area.getCity() == null ? "--" : area.getCity());
        	values[++index] = ExcelCellFactory.create(area.getCounty() == null ? "--" : area.getCounty());
        }
        
        values[++index] = createExcelStatus(row);
        values[++index] = ExcelCellFactory.create(row.getProgress());

        // Called only after every slot is filled, so it sees the complete row.
        ExcelUtils.setSimpleCellColumnOffset(values);

        return values;
    }
    
    /**
     * A null profile hover yields an empty, unstyled cell; otherwise PASS shows green, FAIL red
     * and any other status black, and tips become the cell comment.
     */
    private ExcelCell createExcelProfile(TeacherDto row) {
		ExcelCell value = ExcelCellFactory.create();

		if (row.getProfileHover() != null) {
			value.setValue(row.getProfileHover().getValue());
			ExcelCellStyle cellStyle = new ExcelCellStyle();

			if (row.getProfileHover().getStatus() == VerifyStatus.PASS.getStatus()) {
				cellStyle.setFontColor(ExcelCellStyle.COLOR_GREEN);
			} else if (row.getProfileHover().getStatus() == VerifyStatus.FAIL.getStatus()) {
				cellStyle.setFontColor(ExcelCellStyle.COLOR_RED);
			} else {
				cellStyle.setFontColor(ExcelCellStyle.COLOR_BLACK);
			}

			value.setCellStyle(cellStyle);

			if (row.getProfileHover().getTips() != null) {
				value.setComment(row.getProfileHover().getTips().toString());
			}
		}

		return value;
	}

	/**
	 * Uses the ID card record first and falls back to the passport record only when there is none;
	 * if both are missing the cell shows "--".
	 */
	private ExcelCell createExcelIdentity(TeacherDto row) {
		VerifyInfo verifyInfo = row.getVerifyInfoByType(TeacherCertType.IDCARD.getType());
		if (verifyInfo == null) {
			verifyInfo = row.getVerifyInfoByType(TeacherCertType.PASSPORT.getType());
		}
		return createExcelVerify(verifyInfo);
	}

	private ExcelCell createExcelVerify(TeacherCertType type, TeacherDto row) {
		VerifyInfo verifyInfo = row.getVerifyInfoByType(type.getType());
		return createExcelVerify(verifyInfo);
	}

	/**
	 * Any status other than PASS or FAIL is shown with the AUDIT description in black. Only FAIL
	 * puts the reason into the cell comment.
	 */
	private ExcelCell createExcelVerify(VerifyInfo verifyInfo) {
		ExcelCell value = ExcelCellFactory.create();

		if (verifyInfo == null) {
			value.setValue("--");
			return value;
		}

		ExcelCellStyle cellStyle = new ExcelCellStyle();

		if (verifyInfo.getStatus() == VerifyStatus.PASS.getStatus()) {
			value.setValue(VerifyStatus.PASS.getDesc());
			cellStyle.setFontColor(ExcelCellStyle.COLOR_GREEN);
		} else if (verifyInfo.getStatus() == VerifyStatus.FAIL.getStatus()) {
			value.setValue(VerifyStatus.FAIL.getDesc());
			value.setComment(verifyInfo.getReason());
			cellStyle.setFontColor(ExcelCellStyle.COLOR_RED);
		} else {
			value.setValue(VerifyStatus.AUDIT.getDesc());
			cellStyle.setFontColor(ExcelCellStyle.COLOR_BLACK);
		}

		value.setCellStyle(cellStyle);

		return value;
	}
	
	/**
	 * ACTIVE gets green and DEACTIVE red. Any other status still gets a style object, but with no
	 * font colour set.
	 */
	private ExcelCell createExcelStatus(TeacherDto row) {
		ExcelCell value = ExcelCellFactory.create();

		if (row.getStatusHover() != null) {
			value.setValue(row.getStatusHover().getValue());
			ExcelCellStyle cellStyle = new ExcelCellStyle();

			if (row.getStatusHover().getStatus() == TeacherStatus.ACTIVE.getStatus()) {
				cellStyle.setFontColor(ExcelCellStyle.COLOR_GREEN);
			} else if (row.getStatusHover().getStatus() == TeacherStatus.DEACTIVE.getStatus()) {
				cellStyle.setFontColor(ExcelCellStyle.COLOR_RED);
			}

			value.setCellStyle(cellStyle);

			if (row.getStatusHover().getTips() != null) {
				value.setComment(row.getStatusHover().getTips().toString());
			}
		}

		return value;
	}
}
