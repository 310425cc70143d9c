/*
 * Turns revenue records into display rows and picks the column layout used to export them. Each
 * static factory method takes a RevenueCommonDetail plus teacher, org or manager context and fills
 * the keys for one revenue source. It then calls putCommons, which writes the keys every row
 * shares and, when a pay type is present, calls setDeposit to set the order type and possibly
 * clear the deposit. An instance holds the rows in data and extra values in extra, while source,
 * contentType and withM2 decide which static column list getColumnDefs returns. The keys used by
 * the column lists must match the keys the factories write, or the cells come out empty.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.dto.ListWithColumnExporter;
import com.ixtavan.shizi.dto.org.OrgBaseDto;
import com.ixtavan.shizi.dto.teacher.TeacherBaseDto;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.enums.org.OrgVipSource;
import com.ixtavan.shizi.enums.org.OrgVipType;
import com.ixtavan.shizi.enums.statistics.CPSType;
import com.ixtavan.shizi.enums.statistics.OnlineServiceType;
import com.ixtavan.shizi.enums.statistics.OrderPayType;
import com.ixtavan.shizi.enums.statistics.PoundageType;
import com.ixtavan.shizi.enums.statistics.RevenueDivideUnit;
import com.ixtavan.shizi.enums.statistics.RevenuePayClass;
import com.ixtavan.shizi.enums.statistics.RevenueSource;
import com.ixtavan.shizi.enums.statistics.ShangxyType;
import com.ixtavan.shizi.enums.statistics.TianxiaoType;
import com.ixtavan.shizi.enums.teacher.TeacherVipSourceType;
import com.ixtavan.shizi.enums.teacher.TeacherVipType;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.RevenueCommonDetail;
import com.ixtavan.shizi.util.ArithUtil;
import com.google.common.collect.Lists;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ToString
@EqualsAndHashCode
public class RevenueDetailDto extends ListWithColumnExporter implements RevenueColumns, Serializable {

    private static final long serialVersionUID = -3050585501717441843L;
    /**
     * Rows to export, one map per record, each built by one of the static factory methods below.
     */
    @Getter
    @Setter
    private List<Map<String, Object>> data;

    /**
     * Extra values stored next to the rows; setStartTime and setEndTime write the "startTime" and
     * "endTime" keys here rather than into fields.
     */
    @Getter
    @Setter
    private Map<String, Object> extra = new HashMap<>();

    /**
     * When true, getColumnDefs appends the name3/name4 manager columns; rows only carry those keys
     * if their factory was given a non-null Manager. Like contentType and source this field is
     * transient, so after deserialization it is false, contentType is 0 and source is null, and
     * source must be set again before getColumnDefs is called.
     */
    @Getter
    @Setter
    private transient boolean withM2 = false;
    
    /**
     * Only compared with DETAIL_TYPE: every other value, DEPOSIT_TYPE or not, selects the deposit
     * layouts in getColumnDefs.
     */
    @Getter
    @Setter
    private transient int contentType;

    /**
     * Drives the switch in getColumnDefs; a null value there throws NullPointerException, because
     * a switch on a null enum does.
     */
    @Getter
    @Setter
    private transient RevenueSource source;
    
    public final static int DETAIL_TYPE = 0;
    public final static int DEPOSIT_TYPE = 1;
    
    /**
     * Layout for RevenueSource.ALL: it shows both type levels (type2 and type) so that rows from
     * different sources can share one table, and its columns use the ColumnDefineDto constructors
     * without a width.
     */
    private final static List<ColumnDefineDto> allColumnDefs = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS), 
            new ColumnDefineDto("relateId", "订单号"), 
            new ColumnDefineDto("type2", "一级收入类型"), 
            new ColumnDefineDto("type", "二级收入类型"), 
            new ColumnDefineDto("count", "数量"), 
            new ColumnDefineDto("orderType", "订单类型"), 
            new ColumnDefineDto("revenue","订单金额",ColumnType.NUM_SPLIT),
            new ColumnDefineDto("deposit","订金金额",ColumnType.NUM_SPLIT),
            new ColumnDefineDto("name", "收入归属师资"), 
            new ColumnDefineDto("area", "师资管辖范围")
            );
    
    /**
     * CPS layout: teacher columns (name1, id) and org columns (name2, id1) stay blank for rows
     * whose factory got a null teacher or org.
     */
    private final static List<ColumnDefineDto> cpsColumnDefs = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS, 100), 
            new ColumnDefineDto("relateId", "订单号", 180), 
            new ColumnDefineDto("type", "广告类型", 180), 
            new ColumnDefineDto("revenue", "金额", ColumnType.NUM_SPLIT, 100), 
            new ColumnDefineDto("name1", "老师姓名", 90),
            new ColumnDefineDto("id", "老师ID", 110), 
            new ColumnDefineDto("name2", "机构简称", 180), 
            new ColumnDefineDto("id1", "机构ID", 110), 
            new ColumnDefineDto("name", "收入归属师资", 110), 
            new ColumnDefineDto("area", "师资管辖范围", 110));
    
    /**
     * Poundage layout; getColumnDefs returns it directly, so it never gets the manager columns.
     */
    private final static List<ColumnDefineDto> poundageColumnDefs = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS, 100), 
            new ColumnDefineDto("relateId", "订单号", 180), 
            new ColumnDefineDto("type", "类型", 110), 
            new ColumnDefineDto("revenue", "金额", ColumnType.NUM_SPLIT, 100), 
            new ColumnDefineDto("name1", "老师姓名", 90),
            new ColumnDefineDto("id", "老师ID", 110), 
            new ColumnDefineDto("name2", "机构简称", 180), 
            new ColumnDefineDto("id1", "机构ID", 110), 
            new ColumnDefineDto("name", "收入归属师资", 110), 
            new ColumnDefineDto("area", "师资管辖范围", 110));
    
    /**
     * Online-service layout, selected whatever contentType is.
     */
    private final static List<ColumnDefineDto> onlineServiceColumnDefs = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS, 100), 
            new ColumnDefineDto("relateId", "订单号", 180), 
            new ColumnDefineDto("type", "类型", 110), 
            new ColumnDefineDto("revenue", "金额", ColumnType.NUM_SPLIT, 100), 
            new ColumnDefineDto("name1", "老师姓名", 90),
            new ColumnDefineDto("id", "老师ID", 110),  
            new ColumnDefineDto("name", "收入归属师资", 110), 
            new ColumnDefineDto("area", "师资管辖范围", 110));
    
    /**
     * Layout for that source: name1 holds the divide-unit description and percent holds the
     * formatted divide rate written by getShangxyDetailDto.
     */
    private final static List<ColumnDefineDto> shangxyColumnDefs = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS, 100), 
            new ColumnDefineDto("relateId", "订单号", 180), 
            new ColumnDefineDto("name2", "活动名称", 180), 
            new ColumnDefineDto("count", "报名人数", 110), 
            new ColumnDefineDto("type", "类型", 110), 
            new ColumnDefineDto("name1", "分成方", 110),
            new ColumnDefineDto("orderType", "订单类型", 110),
            new ColumnDefineDto("revenue","分成金额", ColumnType.NUM_SPLIT, 100), 
            new ColumnDefineDto("percent", "分成比例", 110), 
            new ColumnDefineDto("deposit","订金金额", ColumnType.NUM_SPLIT, 100), 
            new ColumnDefineDto("name", "收入归属师资", 110), 
            new ColumnDefineDto("area", "师资管辖范围", 110));
    
    /**
     * Deposit variant: it keeps the deposit column but drops orderType, revenue and percent.
     */
    private final static List<ColumnDefineDto> shangxyDepositColumnDefs = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS, 100), 
            new ColumnDefineDto("relateId", "订单号", 180), 
            new ColumnDefineDto("name2", "活动名称", 180), 
            new ColumnDefineDto("count", "报名人数", 110), 
            new ColumnDefineDto("type", "类型", 110), 
            new ColumnDefineDto("deposit","订金金额", ColumnType.NUM_SPLIT, 100), 
            new ColumnDefineDto("name", "收入归属师资", 110), 
            new ColumnDefineDto("area", "师资管辖范围", 110));
    
    /**
     * count and time2 in this layout hold preformatted strings with unit suffixes, built in
     * getTxDetailDto.
     */
    private final static List<ColumnDefineDto> tianxColumnDefs = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS, 100), 
            new ColumnDefineDto("relateId", "订单号", 180), 
            new ColumnDefineDto("type", "类型", 110), 
            new ColumnDefineDto("count", "购买数量", 110), 
            new ColumnDefineDto("time2", "购买时长", 110), 
            new ColumnDefineDto("orderType", "订单类型", 110),
            new ColumnDefineDto("revenue", "订单金额", ColumnType.NUM_SPLIT, 100), 
            new ColumnDefineDto("deposit", "订金金额", ColumnType.NUM_SPLIT, 100), 
            new ColumnDefineDto("name2", "机构名称", 180),  
            new ColumnDefineDto("name", "收入归属师资", 110), 
            new ColumnDefineDto("area", "师资管辖范围", 110));
    
    private final static List<ColumnDefineDto> tianxDepositColumnDefs = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS, 100), 
            new ColumnDefineDto("relateId", "订单号", 180), 
            new ColumnDefineDto("type", "类型", 110), 
            new ColumnDefineDto("count", "购买数量", 110), 
            new ColumnDefineDto("time2", "购买时长", 110), 
            new ColumnDefineDto("deposit", "订金金额", ColumnType.NUM_SPLIT, 100), 
            new ColumnDefineDto("name2", "机构名称", 180),  
            new ColumnDefineDto("name", "收入归属师资", 110), 
            new ColumnDefineDto("area", "师资管辖范围", 110));
    
    /**
     * Layout for that source; note carries the raw note text from the detail record.
     */
    private final static List<ColumnDefineDto> bjbColumnDefs = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS, 100), 
            new ColumnDefineDto("relateId", "订单号", 180), 
            new ColumnDefineDto("type", "类型", 110), 
            new ColumnDefineDto("count", "数量", 110), 
            new ColumnDefineDto("orderType", "订单类型", 110), 
            new ColumnDefineDto("revenue", "订单金额", ColumnType.NUM_SPLIT, 100), 
            new ColumnDefineDto("deposit", "订金金额", ColumnType.NUM_SPLIT, 100), 
            new ColumnDefineDto("note", "备注", 90),
            new ColumnDefineDto("name", "收入归属师资", 110), 
            new ColumnDefineDto("area", "师资管辖范围", 110));
    
    private final static List<ColumnDefineDto> bjbDepositColumnDefs = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS, 100), 
            new ColumnDefineDto("relateId", "订单号", 180), 
            new ColumnDefineDto("type", "类型", 110), 
            new ColumnDefineDto("count", "数量", 110), 
            new ColumnDefineDto("deposit", "订金金额", ColumnType.NUM_SPLIT, 100), 
            new ColumnDefineDto("note", "备注", 90),
            new ColumnDefineDto("name", "收入归属师资", 110), 
            new ColumnDefineDto("area", "师资管辖范围", 110));
    
    /**
     * Teacher VIP layout: note holds the description of the VIP source from TeacherVipSourceType,
     * not free text.
     */
    private final static List<ColumnDefineDto> tVipColumnDefs = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS, 100), 
            new ColumnDefineDto("relateId", "订单号", 180), 
            new ColumnDefineDto("type", "购买会员类型", 110), 
            new ColumnDefineDto("orderType", "订单类型", 110), 
            new ColumnDefineDto("revenue", "订单金额", ColumnType.NUM_SPLIT, 100), 
            new ColumnDefineDto("deposit", "订金金额", ColumnType.NUM_SPLIT, 100), 
            new ColumnDefineDto("name1", "老师姓名", 90),
            new ColumnDefineDto("id", "老师ID", 110), 
            new ColumnDefineDto("name", "收入归属师资", 110), 
            new ColumnDefineDto("area", "师资管辖范围", 110),
            new ColumnDefineDto("note", "备注", 90));
    
    private final static List<ColumnDefineDto> tVipDepositColumnDefs = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS, 100), 
            new ColumnDefineDto("relateId", "订单号", 180), 
            new ColumnDefineDto("type", "购买会员类型", 110), 
            new ColumnDefineDto("deposit", "订金金额", ColumnType.NUM_SPLIT, 100), 
            new ColumnDefineDto("name1", "老师姓名", 90),
            new ColumnDefineDto("id", "老师ID", 110), 
            new ColumnDefineDto("name", "收入归属师资", 110), 
            new ColumnDefineDto("area", "师资管辖范围", 110),
            new ColumnDefineDto("note", "备注", 90));
    
    /**
     * Fallback layout for any source without a case of its own in getColumnDefs.
     */
    private final static List<ColumnDefineDto> commonColumnDefs = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS, 100), 
            new ColumnDefineDto("relateId", "订单号", 180), 
            new ColumnDefineDto("type", "类型", 110), 
            new ColumnDefineDto("orderType", "订单类型", 110), 
            new ColumnDefineDto("revenue", "订单金额", ColumnType.NUM_SPLIT, 100), 
            new ColumnDefineDto("deposit", "订金金额", ColumnType.NUM_SPLIT, 100), 
            new ColumnDefineDto("name", "收入归属师资", 110), 
            new ColumnDefineDto("area", "师资管辖范围", 110)
            );
    
    private final static List<ColumnDefineDto> commonDepositColumnDefs = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS, 100), 
            new ColumnDefineDto("relateId", "订单号", 180), 
            new ColumnDefineDto("type", "类型", 110), 
            new ColumnDefineDto("deposit", "订金金额", ColumnType.NUM_SPLIT, 100), 
            new ColumnDefineDto("name", "收入归属师资", 110), 
            new ColumnDefineDto("area", "师资管辖范围", 110)
            );
    
    /**
     * Org VIP layout: name1 holds the org short name and id the org number, filled by
     * getOVipDetailDto.
     */
    private final static List<ColumnDefineDto> oVipColumnDefs = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS, 100), 
            new ColumnDefineDto("relateId", "订单号", 180), 
            new ColumnDefineDto("type", "购买会员类型", 110), 
            new ColumnDefineDto("orderType", "订单类型", 110), 
            new ColumnDefineDto("revenue", "订单金额", ColumnType.NUM_SPLIT, 100), 
            new ColumnDefineDto("deposit", "订金金额", ColumnType.NUM_SPLIT, 100), 
            new ColumnDefineDto("name1", "机构简称", 180),
            new ColumnDefineDto("id", "机构ID", 110), 
            new ColumnDefineDto("name", "收入归属师资", 110), 
            new ColumnDefineDto("area", "师资管辖范围", 110),
            new ColumnDefineDto("note", "备注", 90));
    
    private final static List<ColumnDefineDto> oVipDepositColumnDefs = Arrays.asList(
            new ColumnDefineDto("time", "日期", ColumnType.DATE_TRANS, 100), 
            new ColumnDefineDto("relateId", "订单号", 180), 
            new ColumnDefineDto("type", "购买会员类型", 110), 
            new ColumnDefineDto("deposit", "订金金额", ColumnType.NUM_SPLIT, 100), 
            new ColumnDefineDto("name1", "机构简称", 180),
            new ColumnDefineDto("id", "机构ID", 110), 
            new ColumnDefineDto("name", "收入归属师资", 110), 
            new ColumnDefineDto("area", "师资管辖范围", 110),
            new ColumnDefineDto("note", "备注", 90));
    
    /**
     * Manager columns appended after the selected layout when withM2 is true; filled from
     * Manager.getDisplayName and getNickName in putCommons.
     */
    private final static List<ColumnDefineDto> m2ColumnDefs = Arrays.asList(
            new ColumnDefineDto("name3", "所属经理", 110), 
            new ColumnDefineDto("name4", "所属经理职位", 180)
            );

    /**
     * Starts with an empty list, so rows can be added to data right away.
     */
    public RevenueDetailDto (boolean withM2, RevenueSource source, int contentType){
        this.source = source;
        this.withM2 = withM2;
        this.contentType = contentType;
        this.data = new ArrayList<Map<String,Object>>();
    }
    
    /**
     * Sizes the backing list ahead of time with Guava; a null dataSize fails when it is unboxed to
     * int.
     */
    public RevenueDetailDto (boolean withM2, RevenueSource source, Integer dataSize, int contentType){
        this.source = source;
        this.withM2 = withM2;
        this.contentType = contentType;
        this.data = Lists.newArrayListWithExpectedSize(dataSize);
    }
    
    public void setStartTime(Date start) {
        this.extra.put("startTime", start);
    }
    
    public void setEndTime(Date end) {
        this.extra.put("endTime", end);
    }
    
    /**
     * The second-level type comes from both the record's source and its subType. Teacher and org
     * keys are only written when those objects are non-null, so a missing teacher gives an absent
     * key, not a null value.
     */
    public static Map<String, Object> getCpsDetailDto(RevenueCommonDetail detail, TeacherBaseDto teacherBase, OrgBaseDto orgBase, String managerName, String region, Manager m2){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type2", RevenueSource.CPS.getDesc());
        map.put("type", CPSType.getDesc(detail.getSource(), detail.getSubType()));
        if(teacherBase != null){
            map.put("name1", teacherBase.getName());
            map.put("id", teacherBase.getNumber());
        }
        if(orgBase != null){
            map.put("name2", orgBase.getShortName());
            map.put("id1", orgBase.getNumber());
        }
        map.put("count", detail.getBuyerNumber());
        putCommons(map, detail, managerName, region, m2);
        return map;
    }

    /**
     * Passes a null Manager to putCommons, so these rows never get name3/name4, which matches the
     * poundage layout never having them. The explicit "name" put is later overwritten by
     * putCommons with the same mName.
     */
    public static Map<String, Object> getPoundageDetailDto(RevenueCommonDetail detail, TeacherBaseDto teacherBase, OrgBaseDto orgBase, String mName, String region) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type2", RevenueSource.POUNDAGE.getDesc());
        map.put("type", PoundageType.getDesc(detail.getSubType()));
        if(teacherBase != null){
            map.put("name1", teacherBase.getName());
            map.put("id", teacherBase.getNumber());
        }
        if(orgBase != null){
            map.put("name2", orgBase.getShortName());
            map.put("id1", orgBase.getNumber());
        }
        map.put("name", mName);
        putCommons(map, detail, mName, region, null);
        return map;
    }
    
    /**
     * Fills the same teacher and org keys as the CPS builder, again only for non-null inputs, then
     * adds the shared fields.
     */
    public static Map<String, Object> getOnlineServiceDetailDto(RevenueCommonDetail detail, TeacherBaseDto teacherBase, OrgBaseDto orgBase, String mName, String region, Manager m2) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type2", RevenueSource.ONLINE_SERVICE.getDesc());
        map.put("type", OnlineServiceType.getDesc(detail.getSubType()));
        if(teacherBase != null){
            map.put("name1", teacherBase.getName());
            map.put("id", teacherBase.getNumber());
        }
        if(orgBase != null){
            map.put("name2", orgBase.getShortName());
            map.put("id1", orgBase.getNumber());
        }
        putCommons(map, detail, mName, region, m2);
        return map;
    }

    /**
     * type must be non-null because its description is read directly. percent is the divide rate
     * passed through ArithUtil.div100ValueByInteger and given a "%" suffix. name1 is only set when
     * a divide unit is given.
     */
    public static Map<String, Object> getShangxyDetailDto(RevenueCommonDetail detail, ShangxyType type, String managerName, String region, Manager m2, RevenueDivideUnit divideUnit) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name2", detail.getName());
        map.put("type2", RevenueSource.SHANGXUEYUAN.getDesc());
        map.put("type", type.getDesc());
        map.put("count", detail.getBuyerNumber());
        map.put("percent", ArithUtil.div100ValueByInteger(detail.getDivideRate()) + "%");
        if(divideUnit != null) map.put("name1", divideUnit.getDesc());
        putCommons(map, detail, managerName, region, m2);
        return map;
    }


    /**
     * Turns the record's amount and buy time into display strings that depend on the type. type
     * must be non-null: a switch on a null enum throws NullPointerException.
     */
    public static Map<String, Object> getTxDetailDto(RevenueCommonDetail detail, TianxiaoType type, String managerName, String region, Manager m2) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type2", RevenueSource.TIANXIAO.getDesc());
        map.put("type", type.getDesc());
        // Types without a unit case keep the literal "1" as their count; for example,
        // ADD_SERVICE_SMS with amount 500 gives "500条". A null amount becomes the text "null" plus
        // the unit, because of string concatenation.
        String amount = "1";
        Long count = detail.getAmount();
        switch(type) {
        case ADD_SERVICE_MANAGE_ACCOUNT:
            amount = count + "个";
            break;
        case ADD_SERVICE_SMS:
            amount = count + "条";
            break;
        case ADD_SERVICE_STORAGE:
            amount = count + "G";
            break;
        case ADD_SERVICE_TELEPHONE:
            amount = count + "分钟";
            break;
        default:
            break;
        }
        map.put("count", amount);
        // Only the account, storage and L1 to L4 types show a duration, for example buy time 2
        // gives "2年"; all other types show "--".
        String buyTime = "--";
        Long time = detail.getBuyTime();
        switch(type) {
        case ADD_SERVICE_MANAGE_ACCOUNT:
        case ADD_SERVICE_STORAGE:
        case L1:
        case L2:
        case L3:
        case L4:
            buyTime = time + "年";
            break;
        default:
            break;
        }
        map.put("time2", buyTime);
        map.put("name2", detail.getOrgName());
        putCommons(map, detail, managerName, region, m2);
        return map;
    }
    
    /**
     * The caller passes the second-level type as a ready string; count is the raw amount, with no
     * unit added.
     */
    public static Map<String, Object> getBjbDetailDto(RevenueCommonDetail detail, String type, String managerName, String region, Manager m2) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type2", RevenueSource.BAIJIABAO.getDesc());
        map.put("type", type);
        map.put("count", detail.getAmount());
        map.put("note", detail.getNote());
        putCommons(map, detail, managerName, region, m2);
        return map;
    }

    /**
     * A null teacher is swapped for an empty TeacherBaseDto, so the name1 and id keys are always
     * written, holding that object's default values.
     */
    public static Map<String, Object> getTVipDetailDto(RevenueCommonDetail detail, TeacherBaseDto teacherBase, String mName, String region, Manager m2) {
        if(teacherBase == null) teacherBase = new TeacherBaseDto();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type2", RevenueSource.T_VIP.getDesc());
        map.put("type", TeacherVipType.getDesc(detail.getVipType()));
        map.put("name1", teacherBase.getName());
        map.put("id", teacherBase.getNumber());
        // note reuses subType as the VIP source code here, while type comes from the record's
        // vipType.
        map.put("note", TeacherVipSourceType.getDesc(detail.getSubType()));
        putCommons(map, detail, mName, region, m2);
        return map;
    }

    /**
     * source must be non-null, since its description is read for type2.
     */
    public static Map<String, Object> getCommonDetailDto(RevenueCommonDetail detail, RevenueSource source, String type, String managerName, String region, Manager m2) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type2", source.getDesc());
        map.put("type", type);
        putCommons(map, detail, managerName, region, m2);
        return map;
    }

    /**
     * A null org is swapped for an empty OrgBaseDto, so name1 and id are always present; note is
     * the org VIP source from subType.
     */
    public static Map<String, Object> getOVipDetailDto(RevenueCommonDetail detail, OrgBaseDto orgBase, String mName, String region, Manager m2) {
        if(orgBase == null) orgBase = new OrgBaseDto();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type2", RevenueSource.O_VIP.getDesc());
        map.put("type", OrgVipType.getDesc(detail.getVipType()));
        map.put("name1", orgBase.getShortName());
        map.put("id", orgBase.getNumber());
        map.put("note", OrgVipSource.getDesc(detail.getSubType()));
        putCommons(map, detail, mName, region, m2);
        return map;
    }

    /**
     * Writes the keys every row shares and overwrites any "name" key a factory set earlier. The
     * deposit must be put before setDeposit runs, because setDeposit may replace it with null.
     */
    private static void putCommons(Map<String, Object> map, RevenueCommonDetail detail, String mName, String region, Manager m2) {
        map.put("time", detail.getStatTime());
        map.put("revenue", detail.getRevenue());
        map.put("relateId", detail.getRelatedId());
        map.put("deposit", detail.getDeposit());
        // Without a pay type, the row gets no orderType key and keeps the raw deposit.
        if(detail.getPayType() != null)
            setDeposit(map, detail);
        map.put("name", mName);
        map.put("area", region);
        // name3/name4 are only written with a manager; getColumnDefs adds those columns based on
        // withM2 alone.
        if(m2 != null) {
            map.put("name3", m2.getDisplayName());
            map.put("name4", m2.getNickName());
        }
    }
    
    /**
     * Works out the order type and whether the deposit applies. payClass is unboxed with intValue,
     * so a record with a pay type must also have a pay class or this throws NullPointerException.
     */
    private static void setDeposit(Map<String, Object> map, RevenueCommonDetail detail) {
        RevenuePayClass revenuePayClass = RevenuePayClass.valueOf(detail.getPayClass().intValue());
        // For income, the order type comes from the pay-type code, and a FULL payment has no
        // deposit, so the key is kept but set to null.
        if(revenuePayClass == RevenuePayClass.INCOME) {
            OrderPayType payType = OrderPayType.byCode(detail.getPayType());
            map.put("orderType", payType.getDesc());
            if(OrderPayType.FULL == payType)
                map.put("deposit", null);
        } else {
            // For any other pay class, its own description is the order type, and a REFUND also
            // clears the deposit.
            map.put("orderType", revenuePayClass.getDesc());
            if(RevenuePayClass.REFUND == revenuePayClass) 
                map.put("deposit", null);
        }
    }

    /**
     * Picks the layout for source and contentType. For example, TIANXIAO with contentType 1 and
     * withM2 true returns the nine deposit columns plus the two manager columns, eleven in all.
     * CPS and ONLINE_SERVICE ignore contentType. Without withM2 the shared static list itself is
     * returned, so callers must not change its size.
     */
    @Override
    public List<ColumnDefineDto> getColumnDefs() {
        List<ColumnDefineDto> result;
        switch(source) {
            case ALL:
                result = allColumnDefs;
                break;
            case BAIJIABAO:
                result = DETAIL_TYPE == contentType ? bjbColumnDefs : bjbDepositColumnDefs;
                break;
            case T_VIP:
                result = DETAIL_TYPE == contentType ? tVipColumnDefs : tVipDepositColumnDefs;
                break;
            case O_VIP:
                result = DETAIL_TYPE == contentType ? oVipColumnDefs : oVipDepositColumnDefs;
                break;
            case TIANXIAO:
                result = DETAIL_TYPE == contentType ? tianxColumnDefs : tianxDepositColumnDefs;
                break;
            case SHANGXUEYUAN:
                result = DETAIL_TYPE == contentType ? shangxyColumnDefs : shangxyDepositColumnDefs;
                break;
            case CPS:
                result = cpsColumnDefs;
                break;
            case ONLINE_SERVICE:
                result = onlineServiceColumnDefs;
                break;
            case POUNDAGE:
                // Returns at once, skipping the withM2 step below, so poundage exports never show
                // manager columns.
                return poundageColumnDefs;
            default:
                result = DETAIL_TYPE == contentType ? commonColumnDefs : commonDepositColumnDefs;
        }
        if(withM2) {
            // Copying is needed because the static lists come from Arrays.asList, which are
            // fixed-size and shared by every instance; calling addAll on them would throw and
            // would change every later export.
            result = new ArrayList<ColumnDefineDto>(result);
            result.addAll(m2ColumnDefs);
        }
        return result;   
    }
    
}
