/*
 * Enumerates approval types, each with a label, an integer value and an ehr flag. Values are
 * resolved back to constants through Holder.map, which each constructor fills.
 */
package com.ixtavan.shizi.enums.leave;

import java.util.HashMap;
import java.util.Map;

public enum ApprovalTypeEnum {
    OTHER("其他", -1, false),
    LEAVE("休假", 0, false),
    NEW_ENTER("新员工入职", 1, true),
    REE_ENTER("员工再入职", 2, true),
    EXIT("离职", 3, true),
    SALES("薪酬岗位调整", 4, true),
    DEPARTMENT("人事调动", 5, true),
    PRACTICE("实习/劳务转正", 6, true),
    SYN("综合审批", 7, true),
    ALL("可选全部", 8, false),
    WPRKTARGET("试用期工作目标", 10, true),
    FORMALAPPLY("试用期转正申请", 11, true),
    AGENT_NEW_ENTER("合作伙伴新员工入职", 12, true),
    AGENT_REE_ENTER("合作伙伴员工再入职", 13, true),
    AGENT_DEPARTMENT("合作伙伴员工内部人事调动", 14, true),
    AGENT_EXIT("合作伙伴员工离职", 15, true),
    RENEW_CONTRACT("合同续签", 16, true),
    WORK_LEAVE("工作外出", 17, false);

    /**
     * The map is held in a nested class so that it already exists while the enum constants are
     * being constructed.
     */
    static class Holder {
        static final Map<Integer,ApprovalTypeEnum> map = new HashMap<>();
    }

    private final String type;
    private final Integer value;
    private final boolean ehr;

    private ApprovalTypeEnum(String type, Integer value, boolean ehr) {
        this.type = type;
        this.value = value;
        this.ehr = ehr;
        Holder.map.put(value,this);
    }

    public String getType() {
        return type;
    }

    public Integer getValue() {
        return value;
    }

    public boolean isEhr() {
        return ehr;
    }

    /**
     * Null or unregistered values fall back to OTHER. Value 9 is not declared, so from(9) returns
     * OTHER, and so does from(-1).
     */
    public static ApprovalTypeEnum from(Integer value) {
        ApprovalTypeEnum result = Holder.map.get(value);
        return result != null ? result : OTHER;
    }

}
