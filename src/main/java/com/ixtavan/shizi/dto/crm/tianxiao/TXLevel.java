/*
 * Enum that maps each integer customer-level code to a Chinese display label, with a static lookup
 * that turns a code into its label.
 */
package com.ixtavan.shizi.dto.crm.tianxiao;

/*
"customer_level":{
	  "0":"版本错误，尽快查证并更改",
	  "1":"专业版",
	  "2":"企业版",
	  "3":"旗舰版",
	  "4":"定制版",
	  "5":"大众版",
	  "6":"白金版"
}
 */
public enum TXLevel {
    ERROR_TYPE(0, "版本错误，尽快查证并更改"),
    ZHUANYE(1, "专业版"),
    QIYE(2, "企业版"),
    QIJIAN(3, "旗舰版"),
    DINGZHI(4, "定制版"),
    DAZHONG(5, "大众版"),
    BAIJIN(6, "白金版");

    private Integer code;
    private String label;

    private TXLevel(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Scans values() in declaration order and returns the label of the first constant whose code
     * equals the given one, comparing by int value. A null code, or a code with no constant such
     * as 7, returns null.
     */
    public static String getLabel(Integer code) {
        if (code != null) {
            for (TXLevel type : TXLevel.values()) {
                if (type.getCode().intValue() == code.intValue()) {
                    return type.getLabel();
                }
            }
        }
        return null;
    }

}
