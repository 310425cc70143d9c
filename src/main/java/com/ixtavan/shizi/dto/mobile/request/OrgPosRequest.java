/*
 * Plain bean with getters and setters for an organisation id and a position number string.
 */
package com.ixtavan.shizi.dto.mobile.request;

public class OrgPosRequest {
     private Long orgId;
     private String posNumber;

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getPosNumber() {
        return posNumber;
    }

    public void setPosNumber(String posNumber) {
        this.posNumber = posNumber;
    }
}
