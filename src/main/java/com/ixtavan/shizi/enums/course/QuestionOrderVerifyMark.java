/*
 * Lists review outcomes for questionable orders with codes and labels, and resolves a nullable
 * code to an outcome.
 */
package com.ixtavan.shizi.enums.course;

public enum QuestionOrderVerifyMark {
    QUESTIONABLE (0,"可疑订单"), //可疑订单
    CONFIRM_NOT (1,"确认非作弊"), //确认非作弊
    CONFIRM_CHEAT(2, "确认作弊"),
    EXPLAIN_PASS(3, "解释通过"),
    UNKNOWN(-1,"未知");
    
    /**
     * Held as an Integer but returned by getCode as an int, so fromCode compares that int against
     * the unboxed argument by value.
     */
    private Integer code;
    private String desc;
    
    QuestionOrderVerifyMark(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }
    
    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Null falls through to UNKNOWN; 3 gives EXPLAIN_PASS.
     */
    public static QuestionOrderVerifyMark fromCode(Integer status) {
        for (QuestionOrderVerifyMark e : values()) {
            if (status != null && e.getCode() == status) {
                return e;
            }
        }
        
        return UNKNOWN;
    }
    
    
}
