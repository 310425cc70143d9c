/*
 * Product lines a role can belong to, each with a Chinese display name read through getName.
 */
package com.ixtavan.shizi.enums;

public enum  RoleProductLineEnum {
    BAIJIAYUNTU("百家云图"),
    SHANGXUEYUAN("跟谁学商学院"),
    IXTAVAN_CLOUD("百家云&垂直APP");
    String name;
    RoleProductLineEnum(String name){
        this.name = name;
    }
    public String getName(){
        return name;
    }
}
