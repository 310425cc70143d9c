/*
 * Wraps a teacher search record together with an organisation short name, a manager name and a
 * manager region, and turns such a wrapper into one spreadsheet row whose header cells are the
 * shared FIELDS_NAME array. exportRowValue reads every value from its row argument rather than
 * from this, so any instance, even one made with the no-arg constructor, can export another. Cells
 * are written in the same order as the header labels, using a pre-incremented index, and the
 * finished array is passed to ExcelUtils before it is returned.
 */
package com.ixtavan.shizi.dto.opportunity.kf_dispatch;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.exporter.Excelable;
import com.ixtavan.shizi.enums.teacher.TeacherVipType;
import com.ixtavan.shizi.po.teacher.SolrTeacher;
import com.ixtavan.shizi.util.AreaUtils;

/**
 * 描述：导出老师时excel dto
 */
public class DailyDispatchTeacherDto implements Excelable<DailyDispatchTeacherDto> {
    /**
     * 老师信息
     */
    private SolrTeacher baseInfo;
    /**
     * 机构名称
     */
    private String orgShortName;
    /**
     * 客户经理
     */
    private String managerName;
    /**
     * 管辖
     */
    private String managerRegion;

    public DailyDispatchTeacherDto() {
    }

    public DailyDispatchTeacherDto(SolrTeacher baseInfo) {
        this.baseInfo = baseInfo;
    }

    /**
     * Eight header labels; exportRowValue sizes its result from this length, so a new label needs
     * a matching cell written at the same position, or the row gets a trailing null slot (too few
     * writes) or an ArrayIndexOutOfBoundsException (too many).
     */
    public static final ExcelCell[] FIELDS_NAME = ExcelCellFactory.createSimpleHeadRow(new Object[] { "老师姓名", "老师ID", "城市",
            "老师会员状态", "机构简称", "机构ID", "顾问", "管辖范围" });

    public ExcelCell[] exportRowName() {
        return FIELDS_NAME;
    }

    @Override
    public ExcelCell[] exportRowValue(DailyDispatchTeacherDto row) {
        ExcelCell[] result = new ExcelCell[FIELDS_NAME.length];
        // Starting at -1 makes the first ++i write slot 0, so the eight writes below fill slots 0
        // through 7.
        int i = -1;
        // The row's baseInfo must be non-null, because the very next call dereferences it.
        SolrTeacher teacher = row.getBaseInfo();
        result[++i] = ExcelCellFactory.create(teacher.getName());
        result[++i] = ExcelCellFactory.create(Long.valueOf(teacher.getNumber()));

        // A null area id yields "--" without calling the lookup; otherwise the city-level name is
        // resolved from the id.
        Long areaId = teacher.getAreaId();
        result[++i] = ExcelCellFactory.create(areaId == null ? "--" : AreaUtils.getAreaNameByCode(areaId,
                AreaUtils.AreaLevel.CITY));

        result[++i] = ExcelCellFactory.create(TeacherVipType.getDesc(teacher.getVipType()));
        // Null organisation short name and organisation number become "--", while an empty string
        // passes through unchanged.
        result[++i] = ExcelCellFactory.create(row.getOrgShortName() == null ? "--" : row.getOrgShortName());
        result[++i] = ExcelCellFactory.create(teacher.getOrgNumber() == null ? "--" : teacher.getOrgNumber());
        // Manager name and region get no placeholder, so a null here reaches the cell factory as
        // null.
        result[++i] = ExcelCellFactory.create(row.getManagerName());
        result[++i] = ExcelCellFactory.create(row.getManagerRegion());

        // Runs once on the fully filled array, after all eight cells are set and before it is
        // returned.
        ExcelUtils.setSimpleCellColumnOffset(result);
        return result;
    }

    public SolrTeacher getBaseInfo() {
        return baseInfo;
    }

    public String getOrgShortName() {
        return orgShortName;
    }

    public String getManagerName() {
        return managerName;
    }

    public String getManagerRegion() {
        return managerRegion;
    }

    public void setBaseInfo(SolrTeacher baseInfo) {
        this.baseInfo = baseInfo;
    }

    public void setOrgShortName(String orgShortName) {
        this.orgShortName = orgShortName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public void setManagerRegion(String managerRegion) {
        this.managerRegion = managerRegion;
    }

    /**
     * Two wrappers are equal when all four fields match, each compared null-safely; canEqual lets
     * a subclass refuse equality with this type.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof DailyDispatchTeacherDto))
            return false;
        DailyDispatchTeacherDto other = (DailyDispatchTeacherDto) o;
        if (!other.canEqual((Object) this))
            return false;
        Object this$baseInfo = getBaseInfo();
        Object other$baseInfo = other.getBaseInfo();
        if (this$baseInfo == null ? other$baseInfo != null : !this$baseInfo.equals(other$baseInfo))
            return false;
        Object this$orgShortName = getOrgShortName();
        Object other$orgShortName = other.getOrgShortName();
        if (this$orgShortName == null ? other$orgShortName != null : !this$orgShortName.equals(other$orgShortName))
            return false;
        Object this$managerName = getManagerName();
        Object other$managerName = other.getManagerName();
        if (this$managerName == null ? other$managerName != null : !this$managerName.equals(other$managerName))
            return false;
        Object this$managerRegion = getManagerRegion();
        Object other$managerRegion = other.getManagerRegion();
        if (this$managerRegion == null ? other$managerRegion != null : !this$managerRegion.equals(other$managerRegion))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof DailyDispatchTeacherDto;
    }

    /**
     * Folds the four fields with multiplier 59, using 43 for a null; with every field null the
     * steps give 102, 6061, 357642 and finally 21100921.
     */
    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $baseInfo = getBaseInfo();
        result = result * PRIME + ($baseInfo == null ? 43 : $baseInfo.hashCode());
        Object $orgShortName = getOrgShortName();
        result = result * PRIME + ($orgShortName == null ? 43 : $orgShortName.hashCode());
        Object $managerName = getManagerName();
        result = result * PRIME + ($managerName == null ? 43 : $managerName.hashCode());
        Object $managerRegion = getManagerRegion();
        result = result * PRIME + ($managerRegion == null ? 43 : $managerRegion.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "DailyDispatchTeacherDto(baseInfo=" + getBaseInfo() + ", orgShortName=" + getOrgShortName()
                + ", managerName=" + getManagerName() + ", managerRegion=" + getManagerRegion() + ")";
    }

}
