/*
 * Turns revenue detail rows into spreadsheet rows and supplies their column layout.
 * tranlateBasicRevenueDetails drops rows whose revenue parses to zero and passes each remaining
 * row through the copying constructor, which picks the order number, sets the yes/no quick-receipt
 * flag and recomputes the divide rate. getColumns maps a revenue type to one of two static
 * "field_header" arrays and builds the column definitions from it.
 */
package com.ixtavan.shizi.dto.statistics;

import com.alibaba.fastjson.JSON;
import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.statistics.RevenueSource;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisQuery;
import com.ixtavan.shizi.po.statistics.RevenueDetailData;
import com.google.common.base.MoreObjects;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class BasicRevenueDetailForExcel extends BasicRevenueDetail implements Serializable {
	
	private static final Logger log = Logger.getLogger(BasicRevenueDetailForExcel.class);
	
	private static final long serialVersionUID = -196555049711150498L;
	private String typeDesc;
	private String orderId;
	private String isQuickReceipt;
	
	public BasicRevenueDetailForExcel(){
		
	}
	
	public BasicRevenueDetailForExcel(BasicRevenueDetail b, Set<String> relatedIds, RevenueSource source) {
		this.statDate = b.getStatDate();
		//如果是快速收款，使用purchaseId作为订单号，其他都使用relateId跟紧订单号，如果没有relateId，就使用purchaseId
		if(source == RevenueSource.QUICK_RECEIPT) this.orderId = b.getPurchaseId();
		else this.orderId = b.getRelatedId();
		// For a non-quick-receipt row with no related id, this falls back to the purchase id.
		if(orderId == null) orderId = b.getPurchaseId();
		this.typeDesc = source.getDesc();
		this.subTypeDesc = b.getSubTypeDesc();
		this.orderTypeDesc = b.getOrderTypeDesc();
		this.managerPosition = b.getManagerPosition();
		this.ownerMid = b.getOwnerMid();
		this.formattedRevenue = b.getFormattedRevenue();
		// Marked yes for any quick-receipt source, or for a deposit order whose order number is in
		// relatedIds; a null order type becomes -1 so it can be compared without unboxing null.
		if(RevenueSource.QUICK_RECEIPT == source || ( relatedIds != null && MoreObjects.firstNonNull(b.getOrderType(),-1) == RevenueDetailData.OrderType.DEPOSIT.getValue() && relatedIds.contains(this.orderId) )){
			this.isQuickReceipt = "是";
		}else{
			this.isQuickReceipt = "否";
		}
		this.formattedPayMoney = b.getFormattedPayMoney();
		this.formattedDeposit = b.getFormattedDeposit();
		this.divideRate = b.getDivideRate();
		this.userTypeDesc = b.getUserTypeDesc();
		this.productLineName = b.getProductLineName();
		
		// Overrides the copied divide rate with revenue over pay money as a percentage, e.g.
		// revenue "-30" and pay money "200" give 3000/200 = "15.00%"; when pay money is zero or a
		// value fails to parse, the copied rate stays.
		if(this.formattedRevenue != null && this.formattedPayMoney != null){
			try{
				double t1  = Double.parseDouble(this.formattedRevenue);
				double t2 = Double.parseDouble(this.formattedPayMoney);
				if(t2 != 0){
					BigDecimal ret = BigDecimal.valueOf(Math.abs(t1)*100).divide(BigDecimal.valueOf(t2), 2, RoundingMode.HALF_EVEN);
					this.divideRate = ret.toPlainString()+"%";
				}
			}catch (Exception e) {
				log.error("数据转换或者被除数为0出错 formattedRevenue="+this.formattedRevenue+",formattedPayMoney="+this.formattedPayMoney);
			} 
		}
		//订单状态字段以及支付来源字段
		this.orderStatusDesc = b.getOrderStatusDesc();
		this.paySourceDesc = b.getPaySourceDesc();
		
	}
	
	/**
	 * Keeps rows with null revenue, and rows whose revenue can't be parsed are logged and still
	 * converted; only a revenue equal to 0 (including "0.00") is skipped.
	 */
	public static List<BasicRevenueDetail> tranlateBasicRevenueDetails(List<BasicRevenueDetail> list, Set<String> relatedIds, RevenueSource source){
		List<BasicRevenueDetail> re = new LinkedList<BasicRevenueDetail>();
		for(BasicRevenueDetail b : list){
			try{
				if(b.getFormattedRevenue() != null && Double.valueOf(b.getFormattedRevenue()) == 0) continue;
			}catch (NumberFormatException e) {
				log.error("formattedRevenue字段转换为double错误:"+JSON.toJSON(b), e);
			}
			re.add(new BasicRevenueDetailForExcel(b, relatedIds, source));
		}
		return re;
	}
	
	/**
	 * Each entry is "fieldName_header", used first as a lookup key and otherwise split on the
	 * underscore.
	 */
	private static String[] receipeds = new String[]{
		"statDate_日期","orderId_订单号","typeDesc_产品类型","subTypeDesc_产品子类型","orderTypeDesc_订单类型","formattedRevenue_收款金额","isQuickReceipt_是否快速收款",
		"managerPosition_所属业绩单元","productLineName_所属产品线","orderStatusDesc_订单状态","paySourceDesc_支付来源"};
	private static String[] preShareds = new String[]{
		"statDate_日期","orderId_订单号","typeDesc_产品类型","subTypeDesc_产品子类型","orderTypeDesc_订单类型",
		"formattedPayMoney_订单金额","formattedRevenue_计预收金额","formattedDeposit_定金金额","managerPosition_所属业绩单元","productLineName_所属产品线","orderStatusDesc_订单状态","paySourceDesc_支付来源"};
	
	/**
	 * Falls back to building a column when the full entry string isn't in COLUMN_DEFINITION, e.g.
	 * "orderId_订单号" yields name orderId, display 订单号 and width 120.
	 */
	private static List<ColumnDefineDto> getColumnDefineDtoListForExcel(String[] defs){
		List<ColumnDefineDto> list = new ArrayList<ColumnDefineDto>();
		for(String s : defs){
			ColumnDefineDto column = COLUMN_DEFINITION.get(s);
			if(column == null){
				String[] arr = s.split("_");
				column = new ColumnDefineDto();
				column.setName(arr[0]);
				column.setDisplay(arr[1]);
				column.setWidth(120);
			}
			list.add(column);
		}
		return list;
	}
	
	public static List<ColumnDefineDto> getColumns(RevenueAnalysisQuery.RevenueType revenueType){
		switch (revenueType) {
		case RECEIPTED:
			return getColumnDefineDtoListForExcel(receipeds);
		case PRESHARED:
			return getColumnDefineDtoListForExcel(preShareds);
		// Any revenue type other than RECEIPTED or PRESHARED has no column layout and is rejected.
		default:
			throw new IllegalArgumentException("the revenue type error,can not be "+revenueType);
		}
	}

	public String getTypeDesc() {
		return typeDesc;
	}

	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getIsQuickReceipt() {
		return isQuickReceipt;
	}

	public void setIsQuickReceipt(String isQuickReceipt) {
		this.isQuickReceipt = isQuickReceipt;
	}

	
	
}
