/*
 * Ties verification status codes 0 to 3 to labels, with UNKNOWN (-1) as the fallback of a linear
 * fromCode scan.
 */
package com.ixtavan.shizi.enums.teacher;

public enum CertifyVerifyStatus {

    NOT_UPLOAD(3, "未上传"),
    AUDITING(0, "审核中"),
    REFUSED(2, "已拒绝"),
    PASS(1, "已通过"),
    UNKNOWN(-1, "未知"),
    ;

    private int code;
    private String desc;

    CertifyVerifyStatus(int status, String desc) {
        this.desc = desc;
        this.code = status;
    }

    public String getDesc() {
        return this.desc;
    }

    public Integer getCode() {
        return this.code;
    }

    /**
     * Counts every constant but one, so the five declared give 4. Adding a constant changes this
     * count.
     */
    public static int validSize() {
        return CertifyVerifyStatus.values().length - 1;
    }

    /**
     * Declaration order differs from code order, e.g. NOT_UPLOAD is first but has code 3. Any
     * unmatched code gives UNKNOWN.
     */
    public static CertifyVerifyStatus fromCode(int code) {
        for (CertifyVerifyStatus status : CertifyVerifyStatus.values()) {
            if (status.code == code) {
                return status;
            }
        }
        return UNKNOWN;
    }

}
