/*
 * Turns each TeacherDto into one spreadsheet row of ExcelCells, with a header row picked by the
 * exporter's type code. exportRowName and exportRowValue make the same three-way choice from the
 * type, so the header array and the value row always have the same width. exportRowValue fills the
 * cells in header order through one pre-incremented index, calling private helpers that each build
 * one cell and often give it a green, red or black font based on a status. Adding, removing or
 * moving a column means changing both the matching header array and the fill sequence.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.commons.lang.utils.excel.ExcelCellStyle;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dto.HoverObj;
import com.ixtavan.shizi.dto.VerifyInfo;
import com.ixtavan.shizi.dto.teacher.TeacherDto;
import com.ixtavan.shizi.enums.org.VerifyStatus;
import com.ixtavan.shizi.enums.teacher.TeacherActivenessLevel;
import com.ixtavan.shizi.enums.teacher.TeacherCategory;
import com.ixtavan.shizi.enums.teacher.TeacherCertType;
import com.ixtavan.shizi.enums.teacher.TeacherSource;
import com.ixtavan.shizi.enums.teacher.TeacherStatus;
import com.ixtavan.shizi.util.AreaUtils;
import com.firefly.$;

import java.util.Calendar;
import java.util.Date;

/**
 * Builds header and value rows in one of three column layouts, chosen by the type code passed to
 * the int constructor.
 */
public class TeacherExporter implements Excelable<TeacherDto> {
    /**
     * Type codes read by both switches; any value other than FENGONGSI_V2 or WITHOUT_PUV falls to
     * the default branch, so NORMAL and every unknown code share the FIELDS_NAME layout.
     */
    public static final int FENGONGSI_V2 = 0;
    public static final int NORMAL = 1;
    public static final int WITHOUT_PUV = 2;
    /**
     * Held as an Integer and unboxed by each switch; only the int constructor assigns it.
     */
    private Integer type;

    public TeacherExporter() {
    }

    public TeacherExporter(int type) {
        super();
        this.type = type;
    }

    /**
     * 61 headers: the layout that splits the supervisor and specialist columns into six named
     * roles each, which makes 13 manager columns after 大区经理.
     */
    public static final ExcelCell[] FIELDS_NAME_V2 = ExcelCellFactory.createSimpleHeadRow("ID", "姓名", "封禁及原因", "年龄", "身份",
            "会员购买时间", "会员级别", "会员有效期", "消费金额", "会员邀请人", "会员邀请码",
            "老师等级", "老师活跃度", "IM响应时间(min)", "状态", "未生效原因", "资料", "资料拒绝原因",
            "身份认证", "身份认证拒绝原因", "学历认证", "学历认证拒绝原因",
            "教师认证", "教师认证拒绝原因", "专业认证", "专业认证拒绝原因", "工作单位认证", "工作单位认证拒绝原因",
            "APP激活", "来源", "省", "城市", "区",
            "注册时间", "生效时间", "APP激活时间", "老师品类", "所属机构", "访问次数", "访问人数", "订单总量", "订单金额",
            "支付课时(h)", "课酬金额", "最新记录", "转入时间",
            "大区经理", "经理", "拓展主管", "品类运营主管", "区域运营主管", "页面支持运营主管", "视频支持运营主管", "高校运营主管",
            "拓展专员", "品类运营专员", "区域运营专员", "页面支持运营专员", "视频支持运营专员", "高校运营专员",
            "U盟分销版本");

    /**
     * 51 headers: the same first 46 columns as FIELDS_NAME_V2, then only 大区经理, 经理, 主管, 专员 and
     * U盟分销版本.
     */
    public static final ExcelCell[] FIELDS_NAME = ExcelCellFactory.createSimpleHeadRow("ID", "姓名", "封禁及原因", "年龄", "身份",
            "会员购买时间", "会员级别", "会员有效期", "消费金额", "会员邀请人", "会员邀请码",
            "老师等级", "老师活跃度", "IM响应时间(min)", "状态", "未生效原因", "资料", "资料拒绝原因",
            "身份认证", "身份认证拒绝原因", "学历认证", "学历认证拒绝原因",
            "教师认证", "教师认证拒绝原因", "专业认证", "专业认证拒绝原因", "工作单位认证", "工作单位认证拒绝原因",
            "APP激活", "来源", "省", "城市", "区",
            "注册时间", "生效时间", "APP激活时间", "老师品类", "所属机构",
            "访问次数", "访问人数", "订单总量", "订单金额",
            "支付课时(h)", "课酬金额", "最新记录", "转入时间",
            "大区经理", "经理", "主管", "专员", "U盟分销版本");

    /**
     * 49 headers: FIELDS_NAME without the 访问次数 and 访问人数 columns, which exportRowValue skips for
     * WITHOUT_PUV.
     */
    public static final ExcelCell[] FIELDS_NAME_NO_PUV = ExcelCellFactory.createSimpleHeadRow("ID", "姓名", "封禁及原因", "年龄", "身份",
            "会员购买时间", "会员级别", "会员有效期", "消费金额", "会员邀请人", "会员邀请码",
            "老师等级", "老师活跃度", "IM响应时间(min)", "状态", "未生效原因", "资料", "资料拒绝原因",
            "身份认证", "身份认证拒绝原因", "学历认证", "学历认证拒绝原因",
            "教师认证", "教师认证拒绝原因", "专业认证", "专业认证拒绝原因", "工作单位认证", "工作单位认证拒绝原因",
            "APP激活", "来源", "省", "城市", "区",
            "注册时间", "生效时间", "APP激活时间", "老师品类", "所属机构",
            "订单总量", "订单金额", "支付课时(h)", "课酬金额", "最新记录", "转入时间",
            "大区经理", "经理", "主管", "专员", "U盟分销版本");

    @Override
    public ExcelCell[] exportRowName() {
        // Same rule as the length switch in exportRowValue; the two must stay in step or the
        // values will not line up under the headers.
        switch (type) {
            case TeacherExporter.FENGONGSI_V2:
                return FIELDS_NAME_V2;
            case TeacherExporter.WITHOUT_PUV:
                return FIELDS_NAME_NO_PUV;
            default:
                return FIELDS_NAME;
        }
    }

    @Override
    public ExcelCell[] exportRowValue(TeacherDto row) {
        // The array is sized to the header width of the chosen layout, so the writes below must
        // produce exactly that many cells.
        int length;
        switch (type) {
            case TeacherExporter.FENGONGSI_V2:
                length = FIELDS_NAME_V2.length;
                break;
            case TeacherExporter.WITHOUT_PUV:
                length = FIELDS_NAME_NO_PUV.length;
                break;
            default:
                length = FIELDS_NAME.length;
                break;
        }
        ExcelCell[] values = new ExcelCell[length];
        // Starts at -1 because every write pre-increments, putting the first cell at 0; one extra
        // or missing write shifts every later column under the wrong header or runs past the
        // array.
        int index = -1;
        values[++index] = ExcelCellFactory.create(row.getNumber());
        values[++index] = ExcelCellFactory.create(row.getName());

        values[++index] = createExcelBlock(row);

        values[++index] = createExcelAge(row);
        // The 身份 column is filled from the category's description.
        values[++index] = ExcelCellFactory.create(TeacherCategory.valueOf(row.getCategory()).getDesc());
        values[++index] = ExcelCellFactory.createExcelDate(row.getVipPayTime());
        values[++index] = ExcelCellFactory.create(row.getVipType());
        values[++index] = ExcelCellFactory.create(row.getVipValidDate());
        // Null numbers here and in the later money, count and hour columns are written as 0 rather
        // than left blank.
        values[++index] = ExcelCellFactory.create(row.getVipPayMoney() == null ? 0 : row.getVipPayMoney(), 0);
        values[++index] = ExcelCellFactory.create(row.getVipInviter());
        values[++index] = ExcelCellFactory.create(row.getVipInviteCode());

        values[++index] = ExcelCellFactory.create(row.getGrowthLevel() == null ? 0 : row.getGrowthLevel(), 0);
        values[++index] = createExcelActiveness(row);
        values[++index] = ExcelCellFactory.create(row.getImResponseTime() == null ? 0 : row.getImResponseTime(), 0);
        values[++index] = createExcelStatus(row);
        values[++index] = createExcelStatusReason(row);
        values[++index] = createExcelProfile(row);
        values[++index] = createExcelProfileReason(row);
        //身份认证、学历认证
        values[++index] = createExcelIdentity(row);
        values[++index] = createExcelIdentityReason(row);
        values[++index] = createExcelVerify(TeacherCertType.EDU, row);
        values[++index] = createExcelVerifyReason(TeacherCertType.EDU, row);
        //教师认证
        values[++index] = createExcelVerify(TeacherCertType.TEACHER, row);
        values[++index] = createExcelVerifyReason(TeacherCertType.TEACHER, row);
        //专业认证
        values[++index] = createExcelVerify(TeacherCertType.PRO, row);
        values[++index] = createExcelVerifyReason(TeacherCertType.PRO, row);
        //工作单位认证
        values[++index] = createExcelVerify(TeacherCertType.WORK_UNIT, row);
        values[++index] = createExcelVerifyReason(TeacherCertType.WORK_UNIT, row);

        // Only a value equal to BizConf.TRUE counts as activated; null or any other value gives
        // 未激活.
        values[++index] = ExcelCellFactory.create(BizConf.TRUE.equals(row.getIsAppUser()) ? "已激活" : "未激活");
        values[++index] = ExcelCellFactory.create(TeacherSource.fromCode(row.getSource()).getDesc());

        // A missing area fills all three place columns with "--"; otherwise each of province, city
        // and county falls back to "--" on its own.
        AreaUtils.AreaDto area = row.getArea();
        if (area == null) {
            values[++index] = ExcelCellFactory.create("--");
            values[++index] = ExcelCellFactory.create("--");
            values[++index] = ExcelCellFactory.create("--");
        } else {
            values[++index] = ExcelCellFactory.create(area.getProvince() == null ? "--" : area.getProvince());
            values[++index] = ExcelCellFactory.create(area.getCity() == null ? "--" : area.getCity());
            values[++index] = ExcelCellFactory.create(area.getCounty() == null ? "--" : area.getCounty());
        }

        values[++index] = ExcelCellFactory.createExcelDate(row.getCreatedAt());
        values[++index] = ExcelCellFactory.createExcelDate(row.getFirstEfficientTime());
        values[++index] = ExcelCellFactory.createExcelDate(row.getFirstAppLoginTime());

        values[++index] = ExcelCellFactory.create(row.getSubject() == null ? "--" : row.getSubject());
        values[++index] = ExcelCellFactory.create(row.getOrgName() == null ? "--" : row.getOrgName());
        // Only WITHOUT_PUV skips these two cells, which matches the two headers left out of
        // FIELDS_NAME_NO_PUV.
        if (type != TeacherExporter.WITHOUT_PUV) {
            values[++index] = ExcelCellFactory.create(row.getPv() == null ? 0 : row.getPv(), 0);
            values[++index] = ExcelCellFactory.create(row.getUv() == null ? 0 : row.getUv(), 0);
        }
        values[++index] = ExcelCellFactory.create(row.getOrderCount() == null ? 0 : row.getOrderCount(), 0);
        values[++index] = ExcelCellFactory.create(row.getOrderIncome() == null ? 0.0D : row.getOrderIncome(), 0);
        // The stored value is divided by 60 for the hours column, and the double cast keeps the
        // fraction: 90 becomes 1.5, where integer division would give 1.
        values[++index] = ExcelCellFactory.create(row.getPaidClassHour() == null ? 0.0D : (double) row.getPaidClassHour() / 60, 0);
        values[++index] = ExcelCellFactory.create(row.getIncome() == null ? 0.0D : row.getIncome(), 0);
        values[++index] = ExcelCellFactory.create(row.getLastRecord());
        values[++index] = ExcelCellFactory.createExcelDate(row.getTransferInM2Time());

        values[++index] = ExcelCellFactory.create(row.getDaqujingli());
        // One array of related manager names serves both layouts; V2 reads the first 13 entries
        // and the other layouts read indexes 0, 1 and 7, so its length must fit the layout in use.
        String[] names = row.getRelateManagers().getMNames();
        if (type == TeacherExporter.FENGONGSI_V2) {
            // Writes names[0] through names[12] in order under 经理 and the twelve role columns;
            // null entries are passed to create as they are, with no "--" substitute.
            for (int i = 0; i < 13; i++) {
                values[++index] = ExcelCellFactory.create(names[i]);
            }
        } else {
            // The three short-layout columns take names[0], names[1] and names[7], which in V2
            // order sit under 经理, 拓展主管 and 拓展专员; each null becomes "--".
            values[++index] = ExcelCellFactory.create(names[0] == null ? "--" : names[0]);
            values[++index] = ExcelCellFactory.create(names[1] == null ? "--" : names[1]);
            values[++index] = ExcelCellFactory.create(names[7] == null ? "--" : names[7]);
        }
        // A null or blank level is shown as "--".
        values[++index] = ExcelCellFactory.create($.string.hasText(row.getUmengAmountLevel()) ? row.getUmengAmountLevel() : "--");

        // Runs on the finished row, so it sees every cell in its final column position.
        ExcelUtils.setSimpleCellColumnOffset(values);
        return values;
    }

    /**
     * A null activeness code, or one that fromCode does not map to a level, is shown as "--".
     */
    private ExcelCell createExcelActiveness(TeacherDto row) {
        ExcelCell value = ExcelCellFactory.create();
        Integer activeness = row.getActiveness();
        String activenessDesc = "--";
        if (activeness != null) {
            TeacherActivenessLevel level = TeacherActivenessLevel.fromCode(activeness);
            if (level != null) {
                activenessDesc = level.getDesc();
            }
        }
        value.setValue(activenessDesc);
        return value;
    }

    /**
     * With no profile hover the cell stays empty and unstyled; otherwise it shows the hover value
     * with a green font for PASS, red for FAIL and black for anything else.
     */
    private ExcelCell createExcelProfile(TeacherDto row) {
        ExcelCell value = ExcelCellFactory.create();
        if (row.getProfileHover() != null) {
            value.setValue(row.getProfileHover().getValue());
            ExcelCellStyle cellStyle = new ExcelCellStyle();
            //模板合格则字体为绿色、不合格为红色，其它为黑色
            if (row.getProfileHover().getStatus() == VerifyStatus.PASS.getStatus()) {
                cellStyle.setFontColor(ExcelCellStyle.COLOR_GREEN);
            } else if (row.getProfileHover().getStatus() == VerifyStatus.FAIL.getStatus()) {
                cellStyle.setFontColor(ExcelCellStyle.COLOR_RED);
            } else {
                cellStyle.setFontColor(ExcelCellStyle.COLOR_BLACK);
            }
            value.setCellStyle(cellStyle);
        }
        return value;
    }

    /**
     * The reason is filled only when the profile hover failed and has tips; in every other case
     * the cell stays blank.
     */
    private ExcelCell createExcelProfileReason(TeacherDto row) {
        ExcelCell value = ExcelCellFactory.create();
        if (row.getProfileHover() != null && row.getProfileHover().getStatus() == VerifyStatus.FAIL.getStatus() && row.getProfileHover().getTips() != null) {
            value.setValue(row.getProfileHover().getTips().toString());
        }
        return value;
    }

    /**
     * A null hover, a null status or a status equal to BizConf.FALSE all give 未封禁 with no style;
     * any other status gives a red 已封禁 text followed by the hover's value.
     */
    private ExcelCell createExcelBlock(TeacherDto row) {
        ExcelCell value = ExcelCellFactory.create();
        ExcelCellStyle cellStyle = new ExcelCellStyle();

        StringBuilder content = null;
        HoverObj blockHover = row.getBlockHover();
        if (blockHover == null || blockHover.getStatus() == null || blockHover.getStatus() == BizConf.FALSE) {
            content = new StringBuilder("未封禁");
        } else {
            cellStyle.setFontColor(ExcelCellStyle.COLOR_RED); //封禁则标记为红色
            content = new StringBuilder("已封禁；原因：");
            content.append(blockHover.getValue());
            value.setCellStyle(cellStyle);
        }
        // The StringBuilder itself is stored as the cell value, not its string.
        value.setValue(content);
        return value;
    }

    /**
     * Whole years are the difference of the year fields, less one when this year's birthday is
     * still ahead; a birth ten calendar years back whose month and day have not yet come gives 10
     * - 1 = 9.
     */
    private ExcelCell createExcelAge(TeacherDto row) {
        ExcelCell value = ExcelCellFactory.create();
        Date birthday = row.getBirthday();
        if (birthday != null) {
            Calendar cal = Calendar.getInstance();
            Calendar calBirth = Calendar.getInstance();
            calBirth.setTime(birthday);
            //生日在当前日期之后则无法计算年龄
            if (cal.before(calBirth)) {
                value.setValue("--");
                return value;
            }

            int yearNow = cal.get(Calendar.YEAR);
            int yearBirth = calBirth.get(Calendar.YEAR);
            int age = yearNow - yearBirth; // 计算整岁数
            // Moving the birth date into the current year keeps its month, day and time of day, so
            // the comparison below also weighs the time of day on the birthday itself.
            calBirth.set(Calendar.YEAR, yearNow);
            if (calBirth.after(cal)) {
                age--;
            }
            value.setValue(age);
        } else {
            value.setValue("--");
        }
        return value;
    }

    /**
     * Prints a fixed timestamp and the age derived from it by the same steps as createExcelAge,
     * but without the future-birthday check; nothing in the exporter calls it.
     */
    public static void main(String[] args) {
        System.out.println("0.5h");
        Date birthday = new Date(834681600000L);
        System.out.println(birthday);
        Calendar cal = Calendar.getInstance();
        Calendar calBirth = Calendar.getInstance();
        calBirth.setTime(birthday);

        int yearNow = cal.get(Calendar.YEAR);
        int yearBirth = calBirth.get(Calendar.YEAR);
        int age = yearNow - yearBirth; // 计算整岁数
        calBirth.set(Calendar.YEAR, yearNow);
        if (calBirth.after(cal)) {
            age--;
        }
        System.out.println(age);
    }

    /**
     * An ID card record is preferred and a passport record used only when there is none; if both
     * are missing the cell shows "--".
     */
    private ExcelCell createExcelIdentity(TeacherDto row) {
        VerifyInfo verifyInfo = row.getVerifyInfoByType(TeacherCertType.IDCARD.getType());
        if (verifyInfo == null) {
            verifyInfo = row.getVerifyInfoByType(TeacherCertType.PASSPORT.getType());
        }
        return createExcelVerify(verifyInfo);
    }

    /**
     * Repeats the same ID-card-then-passport lookup so the reason column describes the same record
     * as the status column beside it.
     */
    private ExcelCell createExcelIdentityReason(TeacherDto row) {
        VerifyInfo verifyInfo = row.getVerifyInfoByType(TeacherCertType.IDCARD.getType());
        if (verifyInfo == null) {
            verifyInfo = row.getVerifyInfoByType(TeacherCertType.PASSPORT.getType());
        }
        return createExcelVerifyReason(verifyInfo);
    }

    /**
     * Looks up the record for one certificate type and formats it through the VerifyInfo overload
     * shared with the identity columns.
     */
    private ExcelCell createExcelVerify(TeacherCertType type, TeacherDto row) {
        VerifyInfo verifyInfo = row.getVerifyInfoByType(type.getType());
        return createExcelVerify(verifyInfo);
    }

    private ExcelCell createExcelVerifyReason(TeacherCertType type, TeacherDto row) {
        VerifyInfo verifyInfo = row.getVerifyInfoByType(type.getType());
        return createExcelVerifyReason(verifyInfo);
    }

    /**
     * PASS shows its description in green and FAIL in red; any other status, including an unknown
     * one, is shown as the AUDIT description in black.
     */
    private ExcelCell createExcelVerify(VerifyInfo verifyInfo) {
        ExcelCell value = ExcelCellFactory.create();
        if (verifyInfo == null) {
            value.setValue("--");
            return value;
        }
        ExcelCellStyle cellStyle = new ExcelCellStyle();
        //模板合格则字体为绿色、不合格为红色，其它为黑色
        if (verifyInfo.getStatus() == VerifyStatus.PASS.getStatus()) {
            value.setValue(VerifyStatus.PASS.getDesc());
            cellStyle.setFontColor(ExcelCellStyle.COLOR_GREEN);
        } else if (verifyInfo.getStatus() == VerifyStatus.FAIL.getStatus()) {
            value.setValue(VerifyStatus.FAIL.getDesc());
            cellStyle.setFontColor(ExcelCellStyle.COLOR_RED);
        } else {
            value.setValue(VerifyStatus.AUDIT.getDesc());
            cellStyle.setFontColor(ExcelCellStyle.COLOR_BLACK);
        }
        value.setCellStyle(cellStyle);
        return value;
    }

    /**
     * A missing record gives an empty string, and a record that did not fail leaves the cell
     * without a value, so only failures show a reason.
     */
    private ExcelCell createExcelVerifyReason(VerifyInfo verifyInfo) {
        ExcelCell value = ExcelCellFactory.create();
        if (verifyInfo == null) {
            value.setValue("");
            return value;
        }
        if (verifyInfo.getStatus() == VerifyStatus.FAIL.getStatus()) {
            value.setValue(verifyInfo.getReason());
        }
        return value;
    }

    /**
     * ACTIVE shows in green and DEACTIVE in red; any other status still gets a style object, but
     * with no font colour set.
     */
    private ExcelCell createExcelStatus(TeacherDto row) {
        ExcelCell value = ExcelCellFactory.create();
        if (row.getStatusHover() != null) {
            value.setValue(row.getStatusHover().getValue());
            ExcelCellStyle cellStyle = new ExcelCellStyle();
            //生效则字体为绿色、未生效为红色
            if (row.getStatusHover().getStatus() == TeacherStatus.ACTIVE.getStatus()) {
                cellStyle.setFontColor(ExcelCellStyle.COLOR_GREEN);
            } else if (row.getStatusHover().getStatus() == TeacherStatus.DEACTIVE.getStatus()) {
                cellStyle.setFontColor(ExcelCellStyle.COLOR_RED);
            }
            value.setCellStyle(cellStyle);
        }
        return value;
    }

    /**
     * Unlike the profile reason, the tips are shown whatever the status, as long as the hover and
     * its tips are present.
     */
    private ExcelCell createExcelStatusReason(TeacherDto row) {
        ExcelCell value = ExcelCellFactory.create();
        if (row.getStatusHover() != null && row.getStatusHover().getTips() != null) {
            value.setValue(row.getStatusHover().getTips().toString());
        }
        return value;
    }
}
