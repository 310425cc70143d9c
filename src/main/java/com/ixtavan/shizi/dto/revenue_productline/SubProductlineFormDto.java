/*
 * Builds the data for a sub-productline table: a fixed list of column definitions and a static
 * method that turns one sub-productline, its rule and its divide entries into a row map whose keys
 * match those column ids. Each instance carries the column list and a list of such rows. The two
 * lookup maps passed to the method supply the text shown for each divide party.
 */
package com.ixtavan.shizi.dto.revenue_productline;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.enums.DealTemplate;
import com.ixtavan.shizi.enums.revenue_productline.CostUnit;
import com.ixtavan.shizi.enums.revenue_productline.DivideType;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.productline.RevenueSubProductline;
import com.ixtavan.shizi.po.productline.RevenueSubProductlineDivide;
import com.ixtavan.shizi.po.productline.RevenueSubProductlineRule;
import com.ixtavan.shizi.util.ArithUtil;
import com.ixtavan.shizi.util.ManagerUtil;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.apache.commons.collections.CollectionUtils;

@Data
public class SubProductlineFormDto implements Serializable{
	private static final long serialVersionUID = 7063557793405020067L;

	private static final int WIDTH = 100;
	/**
	 * Columns run operation, code, name, cost, then ten name/kind/divide triples numbered 1 to 10,
	 * matching the numbered keys getSubProductline writes for each divide entry.
	 */
	private static List<ColumnDefineDto> BASE_COLUMN_DEFS = Arrays.asList(
			new ColumnDefineDto("operate", "操作", DealTemplate.CAN_OP, WIDTH),
			new ColumnDefineDto("code", "子产品线编码", WIDTH),
			new ColumnDefineDto("name", "子产品线名称", WIDTH),
			new ColumnDefineDto("cost", "硬成本", WIDTH),
			
			new ColumnDefineDto("name1", "分成方名称1", WIDTH),
			new ColumnDefineDto("kind1", "分成方1", WIDTH),
			new ColumnDefineDto("divide1", "分成比例1", WIDTH),
			
			new ColumnDefineDto("name2", "分成方名称2", WIDTH),
			new ColumnDefineDto("kind2", "分成方2", WIDTH),
			new ColumnDefineDto("divide2", "分成比例2", WIDTH),
			
			new ColumnDefineDto("name3", "分成方名称3", WIDTH),
			new ColumnDefineDto("kind3", "分成方3", WIDTH),
			new ColumnDefineDto("divide3", "分成比例3", WIDTH),
			
			new ColumnDefineDto("name4", "分成方名称4", WIDTH),
			new ColumnDefineDto("kind4", "分成方4", WIDTH),
			new ColumnDefineDto("divide4", "分成比例4", WIDTH),
			
			new ColumnDefineDto("name5", "分成方名称5", WIDTH),
			new ColumnDefineDto("kind5", "分成方5", WIDTH),
			new ColumnDefineDto("divide5", "分成比例5", WIDTH),
			
			new ColumnDefineDto("name6", "分成方名称6", WIDTH),
			new ColumnDefineDto("kind6", "分成方6", WIDTH),
			new ColumnDefineDto("divide6", "分成比例6", WIDTH),
			
			new ColumnDefineDto("name7", "分成方名称7", WIDTH),
			new ColumnDefineDto("kind7", "分成方7", WIDTH),
			new ColumnDefineDto("divide7", "分成比例7", WIDTH),
			
			new ColumnDefineDto("name8", "分成方名称8", WIDTH),
			new ColumnDefineDto("kind8", "分成方8", WIDTH),
			new ColumnDefineDto("divide8", "分成比例8", WIDTH),
			
			new ColumnDefineDto("name9", "分成方名称9", WIDTH),
			new ColumnDefineDto("kind9", "分成方9", WIDTH),
			new ColumnDefineDto("divide9", "分成比例9", WIDTH),
			
			new ColumnDefineDto("name10", "分成方名称10", WIDTH),
			new ColumnDefineDto("kind10", "分成方10", WIDTH),
			new ColumnDefineDto("divide10", "分成比例10", WIDTH)
			);
	/**
	 * Every instance starts with this same shared list; Arrays.asList gives a fixed-size list, so
	 * add or remove through it throws UnsupportedOperationException.
	 */
	private List<ColumnDefineDto> columnDefs = BASE_COLUMN_DEFS;
	private List<Map<String, Object>> data;
	/**
	 * These prefixes are joined with a 1-based index, so the second divide entry fills name2,
	 * kind2 and divide2.
	 */
	private static final String NAME = "name";
	private static final String KIND = "kind";
	private static final String DIVIDE = "divide";
	
	/**
	 * The row map also holds "id", which has no column of its own; cost, PERCENT and CONSTANT
	 * texts all end in "/" plus the rule's unit description.
	 */
	public static Map<String,Object> getSubProductline(RevenueSubProductline pl, RevenueSubProductlineRule rule, List<RevenueSubProductlineDivide> divides, 
			Map<Integer, DivideUnitDto> unitById, Map<Integer, Manager> managerById){
		
		Map<String,Object> map = Maps.newHashMap();
		map.put("id", pl.getId());
		map.put("code", pl.getCode());
		map.put("name", pl.getName());
		
		String costUnit = CostUnit.getDesc(rule.getUnit());
		map.put("cost", String.valueOf(ArithUtil.div100ValueByInteger(rule.getCost())) +"元/" + costUnit);
		
		// Divide entries fill numbered columns in list order, so the order of divides decides
		// which column each one lands in.
		int i = 1;
		if(CollectionUtils.isNotEmpty(divides)){
			for(RevenueSubProductlineDivide d:divides){
				map.put(NAME + i, d.getName());
					//给出分成方的姓名与工号
				Manager tmpManager = managerById.get(d.getMid());
				// With no Manager for the entry's mid, the kind text comes from unitById, so that
				// map must hold d.getKind() or the getName call throws NullPointerException.
				if(tmpManager == null){
					map.put(KIND + i, unitById.get(d.getKind()).getName());
				}else{
					map.put(KIND + i, ManagerUtil.managerInfoStr(tmpManager));
				}
				
				DivideType dt = DivideType.fromType(d.getDivideType());
				// Case labels match wherever they sit, so the leading default only catches other
				// types and leaves divideN unset; for PERCENT, divideNum 30 with unit description
				// U gives "30%/U".
				switch(dt){
				default:break;
				case REMAIN:map.put(DIVIDE + i, dt.getDesc());break;
				case PERCENT:map.put(DIVIDE + i, d.getDivideNum() + "%/" + costUnit);break;
				case CONSTANT:map.put(DIVIDE + i, ArithUtil.div100ValueByInteger(d.getDivideNum()) + "元/" + costUnit);break;
				}
				// The index advances for every entry, even when its divide text is skipped,
				// keeping later entries on their own columns.
				i ++;
			}
		}
		// With null or empty divides the map holds only id, code, name and cost.
		return map;
	}

	
}
