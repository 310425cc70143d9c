/*
 * Describes one month-level revenue detail row for tabular display or export. Lombok generates the
 * accessors, plus equals and hashCode that include the inherited RevenueDetailData state.
 * getOrderId is written by hand, so the order column is derived from the revenue type and source
 * rather than read from the stored field. getColumn supplies the matching column definitions,
 * named after this class's properties.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.statistics.RevenueSource;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisQuery;
import com.ixtavan.shizi.po.statistics.RevenueDetailData;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

@Data
@EqualsAndHashCode(callSuper = true)
public class RevenueDetailMonthly extends RevenueDetailData {

    private static final long serialVersionUID = -8074289679273416800L;
    private String months;
    private String orderId;
    private String typeDesc;
    /**
     * Together with revenueType, selects which inherited id getOrderId reports.
     */
    private RevenueSource revenueSource;
    private RevenueAnalysisQuery.RevenueType revenueType;
    private String subTypeDesc;
    private Long sumRevenue;
    private String formattedRevenue;
    private String orderTypeDesc;
    private String owner;
    private String area;
    private String managerName;
    private String managerPosition;


    // Sources listed for this revenue type are identified by the purchase id; all others by the related id.
    public String getOrderId() {
        // The map must hold an entry for every revenueType a row can carry, because the returned
        // set is used without a null check.
        Set<RevenueSource> set = BasicRevenueDetail.REVENUE_SOURCE_ORDER_ID.get(revenueType);
        // A listed source with no purchase id falls through to the related id, so the related id
        // must be non-null there as well as for unlisted sources.
        if (set.contains(revenueSource) && getPurchaseId() != null) {
            return getPurchaseId().toString();
        }
        return (getRelatedId().toString());

    }

    /**
     * Builds a new list on each call, so callers may modify it freely. List order is the column
     * display order, and every column uses width 120. Each name is a property name of this class,
     * for example formattedRevenue rather than the raw sumRevenue.
     */
    public static List<ColumnDefineDto> getColumn() {
        List<ColumnDefineDto> re = new LinkedList<>();
        ColumnDefineDto column = new ColumnDefineDto();

        column.setName("months");
        column.setDisplay("月份");
        column.setWidth(120);
        re.add(column);

        column = new ColumnDefineDto();
        column.setName("orderId");
        column.setDisplay("订单号");
        column.setWidth(120);
        re.add(column);

        column = new ColumnDefineDto();
        column.setName("typeDesc");
        column.setDisplay("产品类型");
        column.setWidth(120);
        re.add(column);

        column = new ColumnDefineDto();
        column.setName("subTypeDesc");
        column.setDisplay("产品子类型");
        column.setWidth(120);
        re.add(column);

        column = new ColumnDefineDto();
        column.setName("orderTypeDesc");
        column.setDisplay("订单类型");
        column.setWidth(120);
        re.add(column);

        column = new ColumnDefineDto();
        column.setName("formattedRevenue");
        column.setDisplay("确认金额");
        column.setWidth(120);
        re.add(column);

        column = new ColumnDefineDto();
        column.setName("owner");
        column.setDisplay("收入归属师资");
        column.setWidth(120);
        re.add(column);

        column = new ColumnDefineDto();
        column.setName("area");
        column.setDisplay("师资管辖范围");
        column.setWidth(120);
        re.add(column);

        column = new ColumnDefineDto();
        column.setName("managerName");
        column.setDisplay("所属经理");
        column.setWidth(120);
        re.add(column);

        column = new ColumnDefineDto();
        column.setName("managerPosition");
        column.setDisplay("所属经理职位");
        column.setWidth(120);
        re.add(column);
        return re;
    }
}
