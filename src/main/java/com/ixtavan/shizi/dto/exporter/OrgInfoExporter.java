/*
 * Converts OrgInfoDto records into spreadsheet rows in one of three column layouts picked by the
 * constructor's type argument. exportRowName chooses the header array, and exportRowValue sizes
 * its cell array from that same header, then fills cells one after another through a single
 * running index. Each branch that skips or adds cells must therefore match its header exactly.
 * Type 0 gives 56 columns with thirteen manager columns, type 2 gives 44 columns without the two
 * visit columns, and any other value falls to the 46-column default.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.dto.org.OrgContactor;
import com.ixtavan.shizi.dto.org.OrgInfoDto;
import com.ixtavan.shizi.enums.org.VerifyStatus;
import com.ixtavan.shizi.util.AreaUtils;
import com.firefly.$;

import java.util.Date;

public class OrgInfoExporter implements Excelable<OrgInfoDto> {
	
	/**
	 * Layout selectors for type; NORMAL is not matched by either switch and reaches the default
	 * branch like any other unlisted value.
	 */
	public static final int FENGONGSI_V2 = 0;
	public static final int NORMAL = 1;
	public static final int WITHOUT_PUV = 2;

	private Integer type;

	public OrgInfoExporter(int type) {
		this.type = type;
	}

	public OrgInfoExporter() {
	}

	/**
	 * 56 headers: 38 shared leading columns, thirteen manager columns starting at 经理, then five
	 * closing columns.
	 */
	public static final ExcelCell[] FIELDS_NAME_V2 = ExcelCellFactory.createSimpleHeadRow("机构ID", "机构简称", "机构全称",
    "机构所在地", "机构类型", "来源", "联系人",
    "注册时间", "入驻时间", "入驻状态", 
    "会员购买时间", "会员级别", "会员有效期", "消费金额", 
    "访问次数", "访问人数", "订单总量", "跟谁学-订单总量", "天校-订单总量", "订单金额", "跟谁学-订单金额", "天校-订单金额", "非特价订单量", "课酬金额", "未消耗课时金额", "实付订单金额", "跟谁学-实付订单金额", "天校-实付订单金额",
    "首次交易时间", "浏览量", 
    "评价数", "好评数", 
    "学生数", "老师数", "生效老师数",
    "最新记录", "转入时间", "大区经理", "经理", "拓展主管", "品类运营主管", "区域运营主管", "页面支持运营主管", "视频支持运营主管", "高校运营主管", "拓展专员", "品类运营专员", "区域运营专员",
    "页面支持运营专员", "视频支持运营专员", "高校运营专员","预估分校数","预估学生数","预估课程价格","机构成立时间","U盟分销版本");
	
	/**
	 * 46 headers: the same 38 leading columns, three manager columns (经理, 主管, 专员) and the five
	 * closing columns.
	 */
	public static final ExcelCell[] FIELDS_NAME = ExcelCellFactory.createSimpleHeadRow("机构ID", "机构简称", "机构全称",
            "机构所在地", "机构类型", "来源", "联系人",
            "注册时间", "入驻时间", "入驻状态", 
            "会员购买时间", "会员级别", "会员有效期", "消费金额", 
            "访问次数", "访问人数", "订单总量", "跟谁学-订单总量", "天校-订单总量", "订单金额", "跟谁学-订单金额", "天校-订单金额", "非特价订单量", "课酬金额", "未消耗课时金额", "实付订单金额", "跟谁学-实付订单金额", "天校-实付订单金额",
            "首次交易时间", "浏览量", 
            "评价数", "好评数", 
            "学生数", "老师数", "生效老师数",
            "最新记录", "转入时间", "大区经理", "经理", "主管", "专员","预估分校数","预估学生数","预估课程价格","机构成立时间","U盟分销版本");

	/**
	 * The default header minus 访问次数 and 访问人数, giving 44 columns.
	 */
	public static final ExcelCell[] FIELDS_NAME_NO_PU = ExcelCellFactory.createSimpleHeadRow("机构ID", "机构简称", "机构全称",
			"机构所在地", "机构类型", "来源", "联系人",
			"注册时间", "入驻时间", "入驻状态", 
			"会员购买时间", "会员级别", "会员有效期", "消费金额", 
			 "订单总量", "跟谁学-订单总量", "天校-订单总量", "订单金额", "跟谁学-订单金额", "天校-订单金额", "非特价订单量", "课酬金额", "未消耗课时金额", "实付订单金额", "跟谁学-实付订单金额", "天校-实付订单金额",
			"首次交易时间", "浏览量", 
			"评价数", "好评数", 
			"学生数", "老师数", "生效老师数",
			"最新记录", "转入时间", "大区经理", "经理", "主管", "专员","预估分校数","预估学生数","预估课程价格","机构成立时间","U盟分销版本");

	
	@Override
	public ExcelCell[] exportRowName() {
		switch (type) {
			case FENGONGSI_V2:
				return FIELDS_NAME_V2;
			case WITHOUT_PUV:
				return FIELDS_NAME_NO_PU;
			default:
				return FIELDS_NAME;
		}
	}

	@Override
	public ExcelCell[] exportRowValue(OrgInfoDto row) {
		// Uses the same type switch as exportRowName, so the row length always equals the header
		// length for that layout.
		int length;
		switch (type) {
			case FENGONGSI_V2:
				length = FIELDS_NAME_V2.length;
				break;
			case WITHOUT_PUV:
				length = FIELDS_NAME_NO_PU.length;
				break;
			default:
				length = FIELDS_NAME.length;
				break;
		}
		ExcelCell[] values = new ExcelCell[length];
		int index = -1;
		values[++index] = ExcelCellFactory.create(row.getId());
		values[++index] = ExcelCellFactory.create(row.getShortName());
		values[++index] = ExcelCellFactory.create(row.getName());
		AreaUtils.AreaDto area = row.getArea();
		// A missing area or city becomes "--" rather than an empty cell, keeping one cell per
		// column either way.
		if (area == null)
			values[++index] = ExcelCellFactory.create("--");
		else
			values[++index] = ExcelCellFactory.create(area.getCity() == null ? "--" : area.getCity());
		values[++index] = ExcelCellFactory.create(row.getType());
		values[++index] = ExcelCellFactory.create(row.getSource());
		OrgContactor contacts = row.getContacts();
		if (contacts == null)
			values[++index] = ExcelCellFactory.create("--");
		else
			values[++index] = ExcelCellFactory.create(contacts.getName() == null ? "--" : contacts.getName());
		values[++index] = ExcelCellFactory.createExcelDate(row.getRegisterTime());	
		values[++index] = ExcelCellFactory.createExcelDate(row.getFirstEfficientTime());
		values[++index] = ExcelCellFactory.create(VerifyStatus.fromStatus(row.getStatus()).getDesc());
		
		values[++index] = ExcelCellFactory.createExcelDate(row.getVipPayTime());
		values[++index] = ExcelCellFactory.create(row.getVipType());
		values[++index] = ExcelCellFactory.create(row.getVipValidDate());
		// Numeric fields from here on map null to 0, so a missing statistic shows as zero.
		values[++index] = ExcelCellFactory.create(row.getVipPayMoney() == null ? 0 : row.getVipPayMoney(), 0);
		
		// Only the WITHOUT_PUV layout omits these two cells, which is why its header lacks the
		// visit columns; dropping this check would shift every later cell by two and overflow the
		// 44-slot array.
		if (type != WITHOUT_PUV) {
			values[++index] = ExcelCellFactory.create(row.getPv() == null ? 0 : row.getPv(), 0);
			values[++index] = ExcelCellFactory.create(row.getUv() == null ? 0 : row.getUv(), 0);
		}
		values[++index] = ExcelCellFactory.create(row.getOrderCount() == null ? 0 : row.getOrderCount(), 0);
		values[++index] = ExcelCellFactory.create(row.getOrderCountGsx() == null ? 0 : row.getOrderCountGsx(), 0);
		values[++index] = ExcelCellFactory.create(row.getOrderCountTx() == null ? 0 : row.getOrderCountTx(), 0);
		values[++index] = ExcelCellFactory.create(row.getOrderMoney() == null ? 0 : row.getOrderMoney(), 0);
		values[++index] = ExcelCellFactory.create(row.getOrderMoneyGsx() == null ? 0 : row.getOrderMoneyGsx(), 0);
		values[++index] = ExcelCellFactory.create(row.getOrderMoneyTx() == null ? 0 : row.getOrderMoneyTx(), 0);
		values[++index] = ExcelCellFactory.create(row.getNonSpecialOrderCount() == null ? 0 : row.getNonSpecialOrderCount(), 0);
		values[++index] = ExcelCellFactory.create(row.getPaidClassMoney() == null ? 0 : row.getPaidClassMoney(), 0);
		values[++index] = ExcelCellFactory.create(row.getExpectedClassMoney() == null ? 0 : row.getExpectedClassMoney(), 0);
		values[++index] = ExcelCellFactory.create(row.getActualPaidOrderMoney() == null ? 0 : row.getActualPaidOrderMoney(), 0);
		values[++index] = ExcelCellFactory.create(row.getActualPaidOrderMoneyGsx() == null ? 0 : row.getActualPaidOrderMoneyGsx(), 0);
		values[++index] = ExcelCellFactory.create(row.getActualPaidOrderMoneyTx() == null ? 0 : row.getActualPaidOrderMoneyTx(), 0);
		
		values[++index] = ExcelCellFactory.createExcelDate(row.getFirstPaidAt());
		values[++index] = ExcelCellFactory.create(row.getViewCount() == null ? 0 : row.getViewCount(), 0);
		values[++index] = ExcelCellFactory.create(row.getCommentCount() == null ? 0 : row.getCommentCount(), 0);
		values[++index] = ExcelCellFactory.create(row.getPraiseCount() == null ? 0 : row.getPraiseCount(), 0);
		values[++index] = ExcelCellFactory.create(row.getStudentCount() == null ? 0 : row.getStudentCount(), 0);
		values[++index] = ExcelCellFactory.create(row.getTeacherCount() == null ? 0 : row.getTeacherCount(), 0);
		values[++index] = ExcelCellFactory.create(row.getEfficientTeacherCount() == null ? 0 : row.getEfficientTeacherCount(), 0);
		
		values[++index] = ExcelCellFactory.create(row.getLastRecord());
		values[++index] = ExcelCellFactory.createExcelDate(row.getTransferInM2Time());
		values[++index] = ExcelCellFactory.create(row.getDaqujingli());

		// mNames must hold at least 13 entries in layout 0 and at least 8 otherwise, or the
		// indexing below throws.
		String[] mNames = row.getRelateManagers().getMNames();
		if (type == FENGONGSI_V2) {
			// Copies entries 0 to 12 in order under the thirteen manager headers, writing nulls as
			// they come without a "--" fallback.
			for (int i = 0; i < 13; i++)
				values[++index] = ExcelCellFactory.create(mNames[i]);
		} else {
			// Picks three of the entries; in the V2 header order, indices 1 and 7 sit under 拓展主管
			// and 拓展专员, and here they fill 主管 and 专员.
			values[++index] = ExcelCellFactory.create(mNames[0] == null ? "--" : mNames[0]);
			values[++index] = ExcelCellFactory.create(mNames[1] == null ? "--" : mNames[1]);
			values[++index] = ExcelCellFactory.create(mNames[7] == null ? "--" : mNames[7]);
		}

		values[++index] = ExcelCellFactory.create(row.getSchBranchRange());
		values[++index] = ExcelCellFactory.create(row.getStuNumberRange());
		values[++index] = ExcelCellFactory.create(row.getCoursePriceRange());
		// foundDate is read as epoch milliseconds by new Date(long); a null stays null rather than
		// becoming the epoch date.
		values[++index] = ExcelCellFactory.createExcelDate(row.getFoundDate()==null?null:new Date(row.getFoundDate()));

		// Writes "--" whenever hasText is false for the level.
		values[++index] = ExcelCellFactory.create($.string.hasText(row.getUmengAmountLevel()) ?row.getUmengAmountLevel() : "--");
		
		// Called last so it works on the fully populated row.
		ExcelUtils.setSimpleCellColumnOffset(values);
		return values;
	}
}
