/*
 * Builds the view model for one customer's detail page: a labeled list of base fields, two table
 * payloads (orders and follow-up records) and a map of button flags. The caller fills it step by
 * step through setBaseCustomerInfo, setOrderInfs, setFollowUpRecord and addFollowUpButtonStatus,
 * and Lombok's @Data supplies the remaining accessors. Both table maps share one shape: a
 * "columnDefs" list giving each column's property name, header, width and optional render type,
 * plus a "data" entry holding the rows unchanged. Each builder overwrites what it wrote before, so
 * calling one twice keeps only the last result.
 */
package com.ixtavan.shizi.dto.crm;

import com.ixtavan.shizi.conf.PermissionTag;
import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.dto.crm.baijiacloud.Partner;
import com.ixtavan.shizi.dto.crm.tianxiao.TxCRMDto;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.enums.crm.ContractStatus;
import com.ixtavan.shizi.enums.crm.CustomerStatus;
import com.ixtavan.shizi.po.crm.Customer;
import com.ixtavan.shizi.po.crm.OrderInf;
import com.ixtavan.shizi.po.crm.SystemOrFollowUpRecord;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.util.PermissionsUtil;
import com.ixtavan.shizi.util.StringUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class CustomerDetailDto implements Serializable {
    private static final long serialVersionUID = -4360913025342386231L;
    public static Logger log = LoggerFactory.getLogger(CustomerDetailDto.class);
    private Long customerId;

    /**
     * Ordered label, value and key entries built by setBaseCustomerInfo; null until that method
     * runs.
     */
    private Collection<NameKeyValue> baseCustomerInfo;

    // 按钮显示状态
    private Map<String, Integer> buttonStatus = new HashMap<String, Integer>();

    // 地址信息
    private Collection<String> address;

    // 线索信息
    private Collection<String> leads;

    // 联系人
    private List<Contact> contacts;

    // 订单
    private Map<String, Object> orderInf = new HashMap<String, Object>();

    // 跟进记录
    private Map<String, Object> followUpRecord = new HashMap<String, Object>();

    // 合作伙伴
    private List<Partner> partnerList;

    private List<TxCRMDto> tianxiaoInfo;

    private String businessUnit;

    /**
     * Rebuilds baseCustomerInfo from the customer, where list order is display order and each
     * entry pairs a Chinese label with a value and a field key. finishOrderCount only decides
     * whether the remaining protection period is shown.
     */
    public void setBaseCustomerInfo(Customer customer, Long finishOrderCount) {
        LinkedList<NameKeyValue> temp = new LinkedList<NameKeyValue>();
        temp.add(new NameKeyValue("客户ID", customer.getCustomerId(), "customerId"));
        temp.add(new NameKeyValue("客户名称", customer.getName(), "name"));
        temp.add(new NameKeyValue("客户电话", customer.getPhone(), "phone"));

        // Joins province, city and district into one location string with administrative suffixes;
        // for example province 广东, city 深圳 and district 南山 give 广东省深圳市南山区.
        StringBuilder provinceCityDistrict = new StringBuilder();

        if (StringUtils.hasText(customer.getProvince())) {
            // The province is skipped when it equals the city, so province 北京 with city 北京 yields
            // 北京市 rather than 北京省北京市; with no city the province is still written.
            if (!StringUtils.hasText(customer.getCity()) || !customer.getCity().equals(customer.getProvince())) {// 直辖市并不用保存省份
                provinceCityDistrict.append(customer.getProvince()).append("省");
            }
        }

        if (StringUtils.hasText(customer.getCity())) {
            provinceCityDistrict.append(customer.getCity()).append("市");
        }

        if (StringUtils.hasText(customer.getDistrict())) {
            // Appends 区 only when the district does not already end with it, so both 海淀区 and 海淀
            // become 海淀区.
            if (customer.getDistrict().charAt(customer.getDistrict().length() - 1) == '区') {
                provinceCityDistrict.append(customer.getDistrict());
            } else {
                provinceCityDistrict.append(customer.getDistrict()).append("区");
            }
        }
        // When province, city and district are all blank the builder stays empty and the
        // placeholder -- is shown.
        if (provinceCityDistrict.length() > 0) {
            temp.add(new NameKeyValue("城市", provinceCityDistrict.toString(), "provinceCityDistrict"));
        } else {
            temp.add(new NameKeyValue("城市", "--", "provinceCityDistrict"));
        }
        temp.add(new NameKeyValue("客户类型", customer.getTypeName(), "type"));
        temp.add(new NameKeyValue("教学品类", customer.getEduCatagory(), "eduCatagory"));
        temp.add(new NameKeyValue("签约意向", customer.getLevelName(), "level"));
        // An unmapped code (null from from) and the ALL value both display --, since neither is a
        // concrete contract status.
        ContractStatus contractStatus = ContractStatus.from(customer.getContractStatus());
        if (contractStatus == null || contractStatus == ContractStatus.ALL) {
            temp.add(new NameKeyValue("签约状态", "--", "contractStatus"));
        } else {
            temp.add(new NameKeyValue("签约状态", contractStatus.getDescription(), "contractStatus"));
        }
        temp.add(new NameKeyValue("运营单位", customer.getBranch(), "branch"));
        temp.add(new NameKeyValue("事业部", customer.getBusinessUnitName(), "businessUnit"));
        // The public/private-sea row is left out for permanently deleted, deleted and given-up
        // customers; these equals calls need a non-null status.
        if (!customer.getStatus().equals(CustomerStatus.PERMANENTLY_DELETE.getValue()) &&
            !customer.getStatus().equals(CustomerStatus.DELETE.getValue()) &&
            !customer.getStatus().equals(CustomerStatus.GIVE_UP.getValue())) {
            temp.add(new NameKeyValue("归属公私海", customer.getOceanTypeName(), "oceanType"));
        }
        temp.add(new NameKeyValue("客户状态", customer.getStatusName(), "status"));
        String title = "剩余保护期";
        String value = "--";
        // Remaining protection days appear only for a customer in follow-up with finishOrderCount
        // exactly 0; for example 7 remaining days shows 7天, while a null count, any finished order
        // or another status leaves --.
        if (customer.getStatus() != null &&
            customer.getStatus().intValue() == CustomerStatus.FOLLOWING_UP.getValue() &&
            finishOrderCount != null && finishOrderCount == 0) {
            title = "剩余保护期";
            value = customer.getRemainProtectedDay() + "天";
        }
        temp.add(new NameKeyValue(title, value, "lastDays"));
        temp.add(new NameKeyValue("当前跟进人", customer.getFellowMidName(), "fellowingMid"));
        // Registered means a registerId that is neither null nor 0; the raw id is listed in the
        // next entry either way.
        temp.add(new NameKeyValue("平台注册状态", customer.getRegisterId() != null && !customer.getRegisterId().equals(0L) ? "已注册" : "未注册",
                "registerStatus"));
        temp.add(new NameKeyValue("注册ID", customer.getRegisterId(), "registerId"));
        // The field is assigned only after the whole list is built, so it never holds a partly
        // filled list.
        this.baseCustomerInfo = temp;
    }

    /**
     * Rebuilds the follow-up table with eight columns: followTime rendered as a date-time, then
     * plain text columns, then a final unnamed OPERATE_TRANS column for the edit action. The
     * records list is stored as given, so later changes to it show up in the payload.
     */
    public void setFollowUpRecord(List<SystemOrFollowUpRecord> followUpRecords) {
        List<ColumnDefineDto> columnDefs = new LinkedList<ColumnDefineDto>();
        ColumnDefineDto column = new ColumnDefineDto();
        column.setName("followTime");
        column.setDisplay("时间");
        column.setWidth(150);
        column.setTypeEnum(ColumnType.DATETIME_TRANS);
        columnDefs.add(column);
        column = new ColumnDefineDto();
        column.setName("typeName");
        column.setDisplay("跟进类型");
        column.setWidth(120);
        columnDefs.add(column);
        column = new ColumnDefineDto();
        column.setName("sourceName");
        column.setDisplay("来源");
        column.setWidth(120);
        columnDefs.add(column);
        column = new ColumnDefineDto();
        column.setName("statusName");
        column.setDisplay("跟进进度");
        column.setWidth(120);
        columnDefs.add(column);
        column = new ColumnDefineDto();
        column.setName("detail");
        column.setDisplay("跟进详情");
        column.setWidth(120);
        columnDefs.add(column);
        column = new ColumnDefineDto();
        column.setName("midName");
        column.setDisplay("跟进人");
        column.setWidth(120);
        columnDefs.add(column);
        column = new ColumnDefineDto();
        column.setName("businessUnit");
        column.setDisplay("跟进人所在事业部");
        column.setWidth(120);
        columnDefs.add(column);
        column = new ColumnDefineDto();
        column.setDisplay("编辑");
        column.setWidth(120);
        column.setTypeEnum(ColumnType.OPERATE_TRANS);
        columnDefs.add(column);
        followUpRecord.put("columnDefs", columnDefs);
        followUpRecord.put("data", followUpRecords);
    }

    /**
     * Rebuilds the order table with thirteen columns, payTime first and rendered as a date while
     * the rest carry no render type. The collection is stored by reference under "data", not
     * copied.
     */
    public void setOrderInfs(Collection<OrderInf> orderInfs) {
        List<ColumnDefineDto> columnDefs = new LinkedList<ColumnDefineDto>();
        ColumnDefineDto column = new ColumnDefineDto();
        column.setName("payTime");
        column.setDisplay("日期");
        column.setWidth(150);
        column.setTypeEnum(ColumnType.DATE_TRANS);
        columnDefs.add(column);

        column = new ColumnDefineDto();
        column.setName("purchaseId");
        column.setDisplay("订单号");
        column.setWidth(120);
        columnDefs.add(column);

        column = new ColumnDefineDto();
        column.setName("typeName");
        column.setDisplay("产品类型");
        column.setWidth(120);
        columnDefs.add(column);

        column = new ColumnDefineDto();
        column.setName("subTypeName");
        column.setDisplay("产品子类型");
        column.setWidth(120);
        columnDefs.add(column);

        column = new ColumnDefineDto();
        column.setName("startTime");
        column.setDisplay("合同开始日期");
        column.setWidth(120);
        columnDefs.add(column);

        column = new ColumnDefineDto();
        column.setName("endTime");
        column.setDisplay("合同结束日期");
        column.setWidth(120);
        columnDefs.add(column);

        column = new ColumnDefineDto();
        column.setName("signType");
        column.setDisplay("合同类型");
        column.setWidth(120);
        columnDefs.add(column);

        column = new ColumnDefineDto();
        column.setName("status");
        column.setDisplay("订单状态");
        column.setWidth(120);
        columnDefs.add(column);

        column = new ColumnDefineDto();
        column.setName("payMoney");
        column.setDisplay("收款金额");
        column.setWidth(120);
        columnDefs.add(column);

        column = new ColumnDefineDto();
        column.setName("creator");
        column.setDisplay("订单创建人");
        column.setWidth(120);
        columnDefs.add(column);

        column = new ColumnDefineDto();
        column.setName("area");
        column.setDisplay("管辖区域");
        column.setWidth(120);
        columnDefs.add(column);

        column = new ColumnDefineDto();
        column.setName("manager");
        column.setDisplay("所属经理");
        column.setWidth(120);
        columnDefs.add(column);

        column = new ColumnDefineDto();
        column.setName("managePosition");
        column.setDisplay("所属经理职位");
        column.setWidth(120);
        columnDefs.add(column);

        orderInf.put("columnDefs", columnDefs);
        orderInf.put("data", orderInfs);
    }

    /**
     * Adds the "followUp" button: shown when the manager may add follow-ups.
     */
    public void addFollowUpButtonStatus(Manager manager) {
        // Stores 1 or 0 rather than a boolean to match the Integer values of buttonStatus; calling
        // again overwrites this flag and leaves other keys alone.
        buttonStatus.put("followUp", PermissionsUtil.hasPermissionTag(manager, PermissionTag.PTAG_CRM_PC_FOLLOWUP) ? 1 : 0);
    }

}
