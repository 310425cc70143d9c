/*
 * Describes one revenue detail row and builds the column list for the revenue detail table. A
 * static block fills two read-only lookups: one says which revenue sources identify their order by
 * purchase id, the other holds every column definition, keyed by property name plus display title.
 * getColumns picks keys for a revenue type and source, looks each one up in that map and returns a
 * new list of the clone() results. The amount columns shown therefore depend on the revenue type.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.enums.statistics.RevenueSource;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisQuery.RevenueType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Data;

/**
 * One revenue detail row as the revenue pages list it: the stored detail with its descriptions,
 * and the teacher, organisation and manager it belongs to.
 */
@Data
public class BasicRevenueDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Per revenue type, the sources whose order is identified by the purchase id; every other
	 * source is identified by the related id. A quick receipt has no related order.
	 */
	public static final Map<RevenueType, Set<RevenueSource>> REVENUE_SOURCE_ORDER_ID;

	/**
	 * Column definitions keyed "name_display"; a column missing here is shown plain, 120 wide.
	 */
	public static final Map<String, ColumnDefineDto> COLUMN_DEFINITION;

	static {
		// Every revenue type gets the same single-entry set, so only QUICK_RECEIPT rows show
		// purchaseId. Both the map and its sets are wrapped as unmodifiable, so callers can read
		// them but not change them.
		Map<RevenueType, Set<RevenueSource>> orderIds = new EnumMap<>(RevenueType.class);
		for (RevenueType type : RevenueType.values()) {
			orderIds.put(type, Collections.unmodifiableSet(EnumSet.of(RevenueSource.QUICK_RECEIPT)));
		}
		REVENUE_SOURCE_ORDER_ID = Collections.unmodifiableMap(orderIds);

		// Keys join property and title with "_", so the four formattedRevenue entries and the two
		// order number entries stay distinct even though they share a property or a title.
		// getColumns sets its own order, so insertion order here affects only iteration over the
		// map.
		Map<String, ColumnDefineDto> columns = new LinkedHashMap<>();
		putColumn(columns, "statDate", "日期", ColumnType.DATE_TRANS);
		putColumn(columns, "relatedId", "订单号", null);
		putColumn(columns, "purchaseId", "订单号", null);
		putColumn(columns, "subTypeDesc", "产品子类型", null);
		putColumn(columns, "orderTypeDesc", "订单类型", null);
		putColumn(columns, "formattedPayMoney", "订单金额", ColumnType.NUM_SPLIT);
		putColumn(columns, "divideRate", "分成比例", null);
		putColumn(columns, "formattedRevenue", "收款金额", ColumnType.NUM_SPLIT);
		putColumn(columns, "formattedRevenue", "分成金额", ColumnType.NUM_SPLIT);
		putColumn(columns, "formattedRevenue", "计预收金额", ColumnType.NUM_SPLIT);
		putColumn(columns, "formattedRevenue", "确认金额", ColumnType.NUM_SPLIT);
		putColumn(columns, "formattedDeposit", "定金金额", ColumnType.NUM_SPLIT);
		putColumn(columns, "teacherName", "老师", null);
		putColumn(columns, "orgShortName", "机构", null);
		putColumn(columns, "owner", "收入归属师资", null);
		putColumn(columns, "area", "师资管辖范围", null);
		putColumn(columns, "managerName", "所属经理", null);
		putColumn(columns, "managerPosition", "所属经理职位", null);
		putColumn(columns, "productLineName", "所属产品线", null);
		putColumn(columns, "orderStatusDesc", "订单状态", null);
		COLUMN_DEFINITION = Collections.unmodifiableMap(columns);
	}

	private static void putColumn(Map<String, ColumnDefineDto> columns, String name, String display,
			ColumnType type) {
		// Without a type, the definition uses the three-argument constructor; with one, the type
		// is passed too. Every column is 120 wide.
		columns.put(name + "_" + display, type == null ? new ColumnDefineDto(name, display, 120)
				: new ColumnDefineDto(name, display, type, 120));
	}

	protected Long id;
	protected Date statDate;
	protected String relatedId;
	protected Long relatedSubId;
	protected String purchaseId;
	protected Integer subType;
	protected String subTypeDesc;
	protected Integer orderType;
	protected String orderTypeDesc;
	protected Integer orderStatus;
	protected String orderStatusDesc;
	protected String paySourceDesc;
	protected String setType;
	protected String setTypeDesc;
	protected Integer userType;
	protected String userTypeDesc;
	/**
	 * The raw Long amounts sit beside their formatted strings; the table columns name only
	 * formattedRevenue, formattedPayMoney and formattedDeposit.
	 */
	protected Long revenue;
	protected String formattedRevenue;
	protected Long payMoney;
	protected String formattedPayMoney;
	protected Long deposit;
	protected String formattedDeposit;
	protected String divideRate;
	protected Integer divideUnit;
	protected String divideUnitDesc;
	protected Long amount;
	protected String note;
	protected String orgName;
	protected Integer buyerNumber;
	protected String name;
	protected Integer ownerMid;
	protected String owner;
	protected Integer mid;
	protected String managerName;
	protected String managerPosition;
	protected String area;
	protected String productLineName;
	protected Long tid;
	protected Long teacherNumber;
	protected String teacherName;
	protected Long orgId;
	protected Long orgNumber;
	protected String orgShortName;
	protected String thirdName;
	protected String customerName;

	/**
	 * The columns of the detail table of one revenue type and source: date, order, kinds, the
	 * amounts of that revenue type, then teacher, organisation and managers.
	 */
	public static List<ColumnDefineDto> getColumns(RevenueType revenueType, RevenueSource source) {
		List<String> keys = new ArrayList<>();
		keys.add("statDate_日期");
		// A null revenue type, or a source outside the set, falls back to relatedId.
		Set<RevenueSource> byPurchaseId = revenueType == null ? null : REVENUE_SOURCE_ORDER_ID.get(revenueType);
		keys.add(byPurchaseId != null && byPurchaseId.contains(source) ? "purchaseId_订单号" : "relatedId_订单号");
		keys.add("subTypeDesc_产品子类型");
		keys.add("orderTypeDesc_订单类型");
		// Example: SHARED adds the order amount, the divide rate and the divided amount, 15
		// columns in all. CONFIRMED adds only the confirmed amount, giving 13 columns. A null or
		// any other type adds the received amount, also giving 13.
		if (revenueType == RevenueType.SHARED) {
			keys.add("formattedPayMoney_订单金额");
			keys.add("divideRate_分成比例");
			keys.add("formattedRevenue_分成金额");
		} else if (revenueType == RevenueType.PRESHARED) {
			keys.add("formattedPayMoney_订单金额");
			keys.add("formattedRevenue_计预收金额");
			keys.add("formattedDeposit_定金金额");
		} else if (revenueType == RevenueType.CONFIRMED) {
			keys.add("formattedRevenue_确认金额");
		} else {
			keys.add("formattedRevenue_收款金额");
		}
		keys.add("teacherName_老师");
		keys.add("orgShortName_机构");
		keys.add("owner_收入归属师资");
		keys.add("area_师资管辖范围");
		keys.add("managerName_所属经理");
		keys.add("managerPosition_所属经理职位");
		keys.add("productLineName_所属产品线");
		keys.add("orderStatusDesc_订单状态");
		List<ColumnDefineDto> result = new ArrayList<>(keys.size());
		for (String key : keys) {
			// Every key built above is registered in the static block; a key added here without a
			// matching putColumn makes get return null, and the clone() call then throws. The
			// shared definitions themselves are never put in the result, only what clone()
			// returns.
			result.add(COLUMN_DEFINITION.get(key).clone());
		}
		return result;
	}
}
