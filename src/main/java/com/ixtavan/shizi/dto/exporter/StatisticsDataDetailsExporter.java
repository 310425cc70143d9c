/*
 * Builds the rows of a spreadsheet export of statistics detail records. The header and the cell
 * layout depend on the statistic being exported (dataType) and on how records are attributed
 * (exportBy). exportRowName picks a header template and retitles its first column and its last 13
 * columns. exportRowValue fills one row to the same width: a date cell first, then the entity
 * columns, then the city or manager columns. The two methods share the hms flag, which
 * exportRowName sets and exportRowValue reads, so exportRowValue calls exportRowName before it
 * formats the date.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.statistics.StatisticsDataDetailsDto;
import com.ixtavan.shizi.enums.statistics.StatisticsItem;

import java.text.SimpleDateFormat;

public class StatisticsDataDetailsExporter implements Excelable<StatisticsDataDetailsDto> {
    /**
     * Chooses both the header template and the helper that fills the body cells, so the two
     * switches below must map each item to layouts of equal width.
     */
    private StatisticsItem dataType;
    /**
     * Expected to be one of the BY_* constants below; it decides how the trailing 13 columns are
     * titled and filled.
     */
    private int exportBy;
    
    /**
     * Becomes true in exportRowName for the order and money items, so their time cell includes
     * hours, minutes and seconds. It is never reset, which holds only because dataType is fixed
     * for the instance.
     */
    private boolean hms = false;

    /**
     * Any exportBy value other than BY_CITY or BY_MANAGER_FENGONGSI takes the same three-manager
     * layout as BY_MANAGER_NO_FENGONGSI, both in the header and in the row.
     */
    public static final int BY_MANAGER_FENGONGSI = 0;
    public static final int BY_MANAGER_NO_FENGONGSI = 1;
    public static final int BY_CITY = 2;

    public StatisticsDataDetailsExporter(StatisticsItem dataType, int exportBy) {
        this.dataType = dataType;
        this.exportBy = exportBy;
    }

    /**
     * Each header ends with "经理" plus 12 blanks, giving the 13 trailing slots that getFieldNames
     * relies on. These static arrays are shared by every instance, so getFieldNames fills a copy.
     */
    private static final ExcelCell[] ONLY_TEACHER_FIELDS = ExcelCellFactory.createSimpleHeadRow(new Object[]{"时间", "老师姓名", "老师ID",
            "经理", "", "", "", "", "", "", "", "", "", "", "", ""});
    private static final ExcelCell[] ONLY_ORG_FIELDS = ExcelCellFactory.createSimpleHeadRow(new Object[]{"入驻时间", "机构简称", "机构ID",
            "经理", "", "", "", "", "", "", "", "", "", "", "", ""});
    private static final ExcelCell[] ONLY_STU_FIELDS = ExcelCellFactory.createSimpleHeadRow(new Object[]{"确认课酬时间", "学生姓名", "学生ID",
            "经理", "", "", "", "", "", "", "", "", "", "", "", ""});
    private static final ExcelCell[] NEW_PAID_FIELDS = ExcelCellFactory.createSimpleHeadRow(new Object[]{"确认课酬时间", "老师姓名", "老师ID", "机构简称", "机构ID", "学生姓名", "学生ID", "订单号", "课程类型",
            "经理", "", "", "", "", "", "", "", "", "", "", "", ""});

    private static final ExcelCell[] T_AND_O_FIELDS = ExcelCellFactory.createSimpleHeadRow(new Object[]{"确认课酬时间", "老师姓名", "老师ID", "机构简称", "机构ID",
            "经理", "", "", "", "", "", "", "", "", "", "", "", ""});
    private static final ExcelCell[] WEIKE_SIGNUP_ORDER_FIELDS = ExcelCellFactory.createSimpleHeadRow(new Object[]{"时间", "机构简称", "机构ID", "学生姓名", "学生ID",
            "订单来源", "父订单号", "订单号", "微课报名金额", "微课实付报名金额",
            "经理", "", "", "", "", "", "", "", "", "", "", "", ""});
    private static final ExcelCell[] WEIKE_ORDER_FIELDS = ExcelCellFactory.createSimpleHeadRow(new Object[]{"时间", "机构简称", "机构ID", "学生姓名", "学生ID",
            "订单来源", "父订单号", "订单号", "微课订单金额", "微课实付订单金额",
            "经理", "", "", "", "", "", "", "", "", "", "", "", ""});
    private static final ExcelCell[] NORMAL_ORDER_FIELDS = ExcelCellFactory.createSimpleHeadRow(new Object[]{"时间", "老师姓名", "老师ID", "机构简称", "机构ID", "学生姓名", "学生ID", "订单号", "课酬金额", "交易金额", "课程类型",
            "经理", "", "", "", "", "", "", "", "", "", "", "", ""});
    private static final ExcelCell[] ACTUAL_ORDER_FIELDS = ExcelCellFactory.createSimpleHeadRow(new Object[]{"时间", "老师姓名", "老师ID", "机构简称", "机构ID", "学生姓名", "学生ID", "订单号", "订单金额", "实付订单金额", "课程类型",
            "经理", "", "", "", "", "", "", "", "", "", "", "", ""});
    private static final ExcelCell[] ALL_ORDER_FIELDS = ExcelCellFactory.createSimpleHeadRow(new Object[]{"时间", "老师姓名", "老师ID", "机构简称", "机构ID", "学生姓名", "学生ID", "订单来源",
            "父订单号", "订单号", "订单金额", "实付订单金额", "课程类型",
            "经理", "", "", "", "", "", "", "", "", "", "", "", ""});

    // Sets the time column title and the trailing 13 city/manager columns of a copy of the given
    // header row
    private ExcelCell[] getFieldNames(ExcelCell[] baseFieldName, String timeField) {
        // The cell values are copied into a fresh head row so the setValue calls below change only
        // this copy.
        Object[] heads = new Object[baseFieldName.length];
        for (int i = 0; i < heads.length; i++) {
            heads[i] = baseFieldName[i].getValue();
        }
        baseFieldName = ExcelCellFactory.createSimpleHeadRow(heads);
        // The templates hold a default time title, and each data type supplies its own, such as
        // 生效时间 or 激活时间.
        baseFieldName[0].setValue(timeField);
        int length = baseFieldName.length;
        // With T_AND_O_FIELDS (18 cells), the city title lands at index 5, and indices 6 to 17
        // become blank titles.
        if (exportBy == BY_CITY) {
            baseFieldName[length - 13].setValue("城市");
            for (int i = length - 12; i < length; i++) {
                baseFieldName[i].setValue("");
            }
        } else if (exportBy == BY_MANAGER_FENGONGSI) {
            // Thirteen role titles, in the same order as the 13 manager names that exportRowValue
            // writes for this mode.
            baseFieldName[length - 13].setValue("经理");
            baseFieldName[length - 12].setValue("拓展主管");
            baseFieldName[length - 11].setValue("品类运营主管");
            baseFieldName[length - 10].setValue("区域运营主管");
            baseFieldName[length - 9].setValue("页面支持运营主管");
            baseFieldName[length - 8].setValue("视频支持运营主管");
            baseFieldName[length - 7].setValue("高校运营主管");
            baseFieldName[length - 6].setValue("拓展专员");
            baseFieldName[length - 5].setValue("品类运营专员");
            baseFieldName[length - 4].setValue("区域运营专员");
            baseFieldName[length - 3].setValue("页面支持运营专员");
            baseFieldName[length - 2].setValue("视频支持运营专员");
            baseFieldName[length - 1].setValue("高校运营专员");
        } else {
            // Only three titles, which line up with the mName entries 0, 1 and 7 written in
            // exportRowValue. The other ten columns keep blank titles.
            baseFieldName[length - 13].setValue("经理");
            baseFieldName[length - 12].setValue("主管");
            baseFieldName[length - 11].setValue("专员");
            for (int i = length - 10; i < length; i++) {
                baseFieldName[i].setValue("");
            }
        }
        return baseFieldName;
    }

    /**
     * Besides returning a new header on each call, this sets hms for the order-type items. It
     * returns null for any item that is not listed.
     */
    public ExcelCell[] exportRowName() {
        switch (dataType) {
        case newEfficientTeacherCount: {
            return getFieldNames(T_AND_O_FIELDS, "生效时间");
        }
        case newEnteredOrgCount: {
            return getFieldNames(ONLY_ORG_FIELDS, "入驻时间");
        }
        case appActiveCount: {
            return getFieldNames(T_AND_O_FIELDS, "激活时间");
        }
        case newPaidTeacherCount:
        case newPaidStudentCount:
        case newPaidOrgCount: {
            return getFieldNames(NEW_PAID_FIELDS, "确认课酬时间");
        }
        case confirmPaidTeacherCount: {
            return getFieldNames(ONLY_TEACHER_FIELDS, "确认课酬时间");
        }
        case confirmPaidStudentCount: {
            return getFieldNames(ONLY_STU_FIELDS, "确认课酬时间");
        }
        case confirmPaidOrgCount: {
            return getFieldNames(ONLY_ORG_FIELDS, "确认课酬时间");
        }
        // Order and money items carry a full timestamp, so hms is switched on here before the
        // header is returned.
        case orderCount: {
            hms = true;
            return getFieldNames(ALL_ORDER_FIELDS, "订单支付时间");
        }
        case orderMoney:
        case actualOrderMoney: {
            hms = true;
            return getFieldNames(ALL_ORDER_FIELDS, "订单支付/取消时间");
        }
        case firstPaidOrderCount: {
            hms = true;
            return getFieldNames(ACTUAL_ORDER_FIELDS, "确认课酬时间");
        }
        case paidClassMoney:
        case actualPaidClassMoney: {
            hms = true;
            return getFieldNames(NORMAL_ORDER_FIELDS, "确认课酬时间");
        }
        case nonSpecialOrderCount: {
            hms = true;
            return getFieldNames(ACTUAL_ORDER_FIELDS, "订单支付时间");
        }
        case signupOrderCountParent:
        case signupOrderMoneyParent:
        case signupActualOrderMoneyParent: {
            hms = true;
            return getFieldNames(WEIKE_SIGNUP_ORDER_FIELDS, "报名时间");
        }
        case quickOrderCount:
        case quickOrderMoney:
        case quickActualOrderMoney: {
            hms = true;
            return getFieldNames(WEIKE_ORDER_FIELDS, "订单支付时间");
        }
        case quickNewTeacherCount: {
            return getFieldNames(T_AND_O_FIELDS, "邀请时间");
        }
        case quickConfirmPaidOrgCount: {
            return getFieldNames(ONLY_ORG_FIELDS, "确认课酬时间");
        }
        case quickConfirmPaidStudentCount: {
            return getFieldNames(ONLY_STU_FIELDS, "确认课酬时间");
        }
        default:
            return null;
        }
    }

    @Override
    public ExcelCell[] exportRowValue(StatisticsDataDetailsDto row) {
        // The header is rebuilt here only to learn the row width, and this call is also what sets
        // hms before it is read below.
        ExcelCell[] values = new ExcelCell[exportRowName().length];
        int index = -1;
        // Either way the time lands in column 0. Only the pattern differs: for example, a
        // timestamp shows as 2020-01-02 13:45:00 when hms is set and as 2020-01-02 otherwise.
        if (hms) {
            ++index;
            values[index] = ExcelCellFactory.createExcelDate(row.getTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        } else {
            ++index;
            values[index] = ExcelCellFactory.createExcelDate(row.getTime(), new SimpleDateFormat("yyyy-MM-dd"));
        }
        // Each case must fill exactly the body columns of the header chosen for the same item. For
        // example, newEfficientTeacherCount uses T_AND_O_FIELDS, so exportTeacherAndOrg fills
        // indices 1 to 4.
        switch (dataType) {
            case newEfficientTeacherCount:
            case appActiveCount:
            case quickNewTeacherCount: {
                index = exportTeacherAndOrg(values, row, index);
                break;
            }
            case newEnteredOrgCount:
            case confirmPaidOrgCount:
            case quickConfirmPaidOrgCount: {
                index = exportOrg(values, row, index);
                break;
            }
            case newPaidTeacherCount:
            case newPaidStudentCount:
            case newPaidOrgCount: {
                index = exportNewPaid(values, row, index);
                break;
            }
            case confirmPaidTeacherCount: {
                index = exportTeacher(values, row, index);
                break;
            }
            case confirmPaidStudentCount:
            case quickConfirmPaidStudentCount: {
                index = exportStu(values, row, index);
                break;
            }
            case orderCount:
            case orderMoney:
            case actualOrderMoney: {
                index = exportAllOrder(values, row, index);
                break;
            }
            case firstPaidOrderCount:
            case paidClassMoney:
            case actualPaidClassMoney:
            case nonSpecialOrderCount: {
                index = exportNormalOrder(values, row, index);
                break;
            }
            case signupOrderCountParent:
            case signupOrderMoneyParent:
            case signupActualOrderMoneyParent:
            case quickOrderCount:
            case quickOrderMoney:
            case quickActualOrderMoney: {
                index = exportWeiKeOrder(values, row, index);
                break;
            }
            default:
                return null;
        }
        // Only one city cell is written. The remaining 12 trailing slots stay null, matching the
        // blank titles in the header.
        if (exportBy == BY_CITY) {
            ++index;
            values[index] = ExcelCellFactory.create(row.getCity());
        } else {
            // The FENGONGSI branch reads entries 0 to 12, so the array must hold at least 13
            // names. The other branch needs at least 8.
            String[] mName = row.getManagerName().getMNames();
            if (exportBy == BY_MANAGER_FENGONGSI) {
                for (int i = 0; i < 13; i++) {
                    ++index;
                    values[index] = ExcelCellFactory.create(mName[i]);
                }
            }
            else {
                // Entries 0, 1 and 7 sit where the 13-column layout puts 经理, 拓展主管 and 拓展专员. The
                // last ten slots stay null.
                ++index;
                values[index] = ExcelCellFactory.create(mName[0]);
                ++index;
                values[index] = ExcelCellFactory.create(mName[1]);
                ++index;
                values[index] = ExcelCellFactory.create(mName[7]);
            }
        }
        // Called once every cell of the row has been set, including any slots left null.
        ExcelUtils.setSimpleCellColumnOffset(values);
        return values;
    }

    /**
     * Every helper takes the index of the last filled cell, pre-increments before each write and
     * returns the new last index, so the helpers can be chained in any order.
     */
    private int exportTeacher(ExcelCell[] values, StatisticsDataDetailsDto row, int index) {
        ++index;
        values[index] = getStringExcelCell(row.getTeacherName());
        ++index;
        values[index] = getStringExcelCell(row.getTeacherNumber());
        return index;
    }

    /**
     * The short name comes before the ID, matching the 机构简称 and 机构ID header order.
     */
    private int exportOrg(ExcelCell[] values, StatisticsDataDetailsDto row, int index) {
        ++index;
        values[index] = getStringExcelCell(row.getOrgShortName());
        ++index;
        values[index] = getStringExcelCell(row.getOrgNumber());
        return index;
    }

    private int exportStu(ExcelCell[] values, StatisticsDataDetailsDto row, int index) {
        ++index;
        values[index] = getStringExcelCell(row.getStudentName());
        ++index;
        values[index] = getStringExcelCell(row.getStudentNumber());
        return index;
    }

    /**
     * Fills indices 1 to 4 when called right after the time cell.
     */
    private int exportTeacherAndOrg(ExcelCell[] values, StatisticsDataDetailsDto row, int index) {
        index = exportTeacher(values, row, index);
        index = exportOrg(values, row, index);
        return index;
    }

    /**
     * Starting at index 0, this fills indices 1 to 8, which is NEW_PAID_FIELDS minus the time cell
     * and the 13 trailing slots (22 − 14).
     */
    private int exportNewPaid(ExcelCell[] values, StatisticsDataDetailsDto row, int index) {
        index = exportTeacher(values, row, index);
        index = exportOrg(values, row, index);
        index = exportStu(values, row, index);
        ++index;
        values[index] = ExcelCellFactory.create(row.getPurchaseId());
        ++index;
        values[index] = ExcelCellFactory.create(row.getCourseType());
        return index;
    }

    /**
     * No teacher columns here, matching the WEIKE header templates. After the time cell it fills
     * indices 1 to 9.
     */
    private int exportWeiKeOrder(ExcelCell[] values, StatisticsDataDetailsDto row, int index) {
        index = exportOrg(values, row, index);
        index = exportStu(values, row, index);
        ++index;
        values[index] = ExcelCellFactory.create(row.getCpSource());
        ++index;
        values[index] = ExcelCellFactory.create(row.getParentPurchaseId());
        ++index;
        values[index] = ExcelCellFactory.create(row.getPurchaseId());
        ++index;
        values[index] = ExcelCellFactory.create(row.getPayMoney());
        ++index;
        values[index] = ExcelCellFactory.create(row.getActualPayMoney());
        return index;
    }

    /**
     * Writes the two money columns in pay-then-actual order, matching the header pairs 课酬金额/交易金额
     * and 订单金额/实付订单金额.
     */
    private int exportNormalOrder(ExcelCell[] values, StatisticsDataDetailsDto row, int index) {
        index = exportTeacher(values, row, index);
        index = exportOrg(values, row, index);
        index = exportStu(values, row, index);
        ++index;
        values[index] = ExcelCellFactory.create(row.getPurchaseId());
        ++index;
        values[index] = ExcelCellFactory.create(row.getPayMoney());
        ++index;
        values[index] = ExcelCellFactory.create(row.getActualPayMoney());
        ++index;
        values[index] = ExcelCellFactory.create(row.getCourseType());
        return index;
    }

    /**
     * Fills indices 1 to 12, so with ALL_ORDER_FIELDS (26 cells) the 13 trailing slots start at
     * index 13.
     */
    private int exportAllOrder(ExcelCell[] values, StatisticsDataDetailsDto row, int index) {
        index = exportTeacher(values, row, index);
        index = exportOrg(values, row, index);
        index = exportStu(values, row, index);
        ++index;
        values[index] = ExcelCellFactory.create(row.getCpSource());
        ++index;
        values[index] = ExcelCellFactory.create(row.getParentPurchaseId());
        ++index;
        values[index] = ExcelCellFactory.create(row.getPurchaseId());
        ++index;
        values[index] = ExcelCellFactory.create(row.getPayMoney());
        ++index;
        values[index] = ExcelCellFactory.create(row.getActualPayMoney());
        ++index;
        values[index] = ExcelCellFactory.create(row.getCourseType());
        return index;
    }

    /**
     * Substitutes "--" for null, but only for the name and ID columns. The other fields are passed
     * to the factory unchanged.
     */
    private ExcelCell getStringExcelCell(Object val) {
        return ExcelCellFactory.create(val == null ? "--" : val);
    }

}
