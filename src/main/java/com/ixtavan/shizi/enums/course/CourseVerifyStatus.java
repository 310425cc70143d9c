/*
 * Lists course review states with int codes and labels; fromStatus resolves a nullable code and
 * falls back to UNKNOWN, which carries -2 here rather than -1, the code of CHECK_ABANDOM.
 */
package com.ixtavan.shizi.enums.course;

public enum CourseVerifyStatus {
    UNKNOWN(-2, "未知"),
    CHECK_ABANDOM (-1, "不可审核，主站删除"), // 无需审核，主站删除
    CHECK_PENGING (0, "待审核"), //待审核
    CHECK_OK (1, "审核通过"),       //审核通过
    CHECK_REJECT (2, "审核拒绝"), //审核拒绝
    CHECK_DOING(3, "审核中"),
    LOGIC_NOT_AUDIT(5, "暂不可审"),  // 无需审核，业务逻辑
    CANCEL_CHECK(6, "撤销审核申请")
    ;
    
    
    private int code;
    private String desc;
    
    CourseVerifyStatus(int code, String desc) {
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
     * Scans in declaration order: -1 gives CHECK_ABANDOM, while 4 has no constant and gives
     * UNKNOWN, as does null.
     */
    public static CourseVerifyStatus fromStatus(Integer status) {
        if (status == null) {
            return UNKNOWN;
        }
        for (CourseVerifyStatus s : values()) {
            if (s.getCode() == status) {
                return s;
            }
        }
        return UNKNOWN;
    }
    
    
}
