/*
 * Maps one StatisticsCityDetailDto to a 26-cell row matching the fixed FIELDS_NAME header: manager
 * name and nickname, a province name derived from the area id, the area name, then counts and
 * amounts, the last nine under the 微课 headers. Each cell's column is fixed only by write order, so
 * the header array and exportRowValue must change together.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.statistics.StatisticsCityDetailDto;
import com.ixtavan.shizi.util.AreaUtils;

public class CityStatisticsExporter implements Excelable<StatisticsCityDetailDto>{
    
    /**
     * Shared static header; its 26 labels size each value row and are matched to values purely by
     * position.
     */
    public static final ExcelCell[] FIELDS_NAME = ExcelCellFactory.createSimpleHeadRow(new Object[] { 
        "对应师资" ,"职位", "省", "市", "生效老师", "新入驻机构", "APP激活量", "学生APP激活量","新交易老师", "新交易学生",
        "新交易机构","交易老师","交易学生", "交易机构", "实付订单金额", "交易金额" , "非特价订单量", "微课报名总数", "微课报名金额", "微课实付报名金额", 
        "微课订单总量", "微课订单金额", "微课实付订单金额", "微课老师", "微课交易机构", "微课交易学生"});
    
    
    @Override
    public ExcelCell[] exportRowName() {
        return FIELDS_NAME;
    }

    @Override
    public ExcelCell[] exportRowValue(StatisticsCityDetailDto row) {
        ExcelCell[] values = new ExcelCell[FIELDS_NAME.length];
        // Starts at -1 because each write pre-increments, so the first cell lands at index 0 and
        // the 26th at index 25.
        int index=-1;
        values[++index] = ExcelCellFactory.create(row.getManagerName());
        values[++index] = ExcelCellFactory.create(row.getManagerNickName());
        // The third column holds a province name computed from the area id rather than read from
        // the row.
        values[++index] = createExcelProfile(row);
        values[++index] = ExcelCellFactory.create(row.getAreaName());
        // Numeric columns pass 0 as the second argument, unlike the text columns above.
        values[++index] = ExcelCellFactory.create(row.getNewEfficientTeacherCount(), 0);
        values[++index] = ExcelCellFactory.create(row.getNewEnteredOrgCount(), 0);
        values[++index] = ExcelCellFactory.create(row.getAppActiveCount(), 0);
        values[++index] = ExcelCellFactory.create(row.getStudentAppActiveCount(), 0);
        values[++index] = ExcelCellFactory.create(row.getNewPaidTeacherCount(), 0);
        values[++index] = ExcelCellFactory.create(row.getNewPaidStudentCount(), 0);
        values[++index] = ExcelCellFactory.create(row.getNewPaidOrgCount(), 0);
        values[++index] = ExcelCellFactory.create(row.getConfirmPaidTeacherCount(), 0);
        values[++index] = ExcelCellFactory.create(row.getConfirmPaidStudentCount(), 0);
        values[++index] = ExcelCellFactory.create(row.getConfirmPaidOrgCount(), 0);
        values[++index] = ExcelCellFactory.create(row.getActualOrderMoney(), 0);
        values[++index] = ExcelCellFactory.create(row.getActualPaidClassMoney(), 0);
        values[++index] = ExcelCellFactory.create(row.getNonSpecialOrderCount(), 0);
        //微课相关
        values[++index] = ExcelCellFactory.create(row.getSignupOrderCountParent(), 0);
        values[++index] = ExcelCellFactory.create(row.getSignupOrderMoneyParent(), 0);
        values[++index] = ExcelCellFactory.create(row.getSignupActualOrderMoneyParent(), 0);
        values[++index] = ExcelCellFactory.create(row.getQuickOrderCount(), 0);
        values[++index] = ExcelCellFactory.create(row.getQuickOrderMoney(), 0);
        values[++index] = ExcelCellFactory.create(row.getQuickActualOrderMoney(), 0);
        values[++index] = ExcelCellFactory.create(row.getQuickNewTeacherCount(), 0);
        values[++index] = ExcelCellFactory.create(row.getQuickConfirmPaidOrgCount(), 0);
        values[++index] = ExcelCellFactory.create(row.getQuickConfirmPaidStudentCount(), 0);
        
        ExcelUtils.setSimpleCellColumnOffset(values);
        return values;
    }

    
    private ExcelCell createExcelProfile(StatisticsCityDetailDto row) {
        // Starts as an empty cell so a row without an area id still fills the column.
        ExcelCell value = ExcelCellFactory.create();
        if(row.getAreaId() != null) {
            // Shifting right then left by the province offset clears the bits below it, keeping
            // only the province part of the area id; with an offset of 8, area id 0x1234 becomes
            // 0x1200, which is then looked up as a province code.
            Long provinceId = (row.getAreaId() >> AreaUtils.AreaLevel.PROVINCE.getOffset().intValue()) << AreaUtils.AreaLevel.PROVINCE.getOffset().intValue();
            value.setValue(AreaUtils.getAreaNameByCode(provinceId, null));
        }

        return value;
    }
}
