/*
 * Pairs an address string with an int flag telling whether it is the head address, exposed only
 * through plain accessors.
 */
package com.ixtavan.shizi.dto;

public class AddressWithHeadInfo {
    private String value;
    private int isHeadAddr;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getIsHeadAddr() {
        return isHeadAddr;
    }

    public void setIsHeadAddr(int isHeadAddr) {
        this.isHeadAddr = isHeadAddr;
    }

}
