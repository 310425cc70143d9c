/*
 * Enumerates approval categories, each pairing a display label with an integer code from 0 to 8 in
 * declaration order, with the last constant standing for choosing every category.
 */
package com.ixtavan.shizi.util;

public enum ApprovalTypeEnum {
    LEAVE("休假",0),
    NEW_ENTER("新员工入职",1),
    REE_ENTER("员工再入职",2),
    EXIT("离职",3),
    SALES("薪酬岗位调整",4),
    DEPARTMENT("人事调动",5),
    PRACTICE("实习/劳务转正",6),
    SYN("综合审批",7),
    ALL("可选全部",8);

    private String type;
    private Integer value;


    public String getType() {
        return type;
    }

    /**
     * The setters here change the single shared enum constant, so any change is seen by every user
     * of that constant.
     */
    public void setType(String type) {
        this.type = type;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    ApprovalTypeEnum( String type,  Integer value) {
        this.type = type;
        this.value = value;
    }


}
