/*
 * Extends a record, keyed by recordId, with the inviter's name, city name and city id as a
 * Serializable bean. Lombok supplies equals, hashCode and toString over all four fields.
 */
package com.ixtavan.shizi.po.teacher;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class VipRecordExt implements Serializable {
    private static final long serialVersionUID = -1069305322952681020L;

    private Long recordId;
    private String inviterName;
    /**
     * The city name and inviterCityId are set independently; nothing here keeps them in agreement.
     */
    private String inviterCity;
    private Long inviterCityId;

    public Long getRecordId() {
        return recordId;
    }

    public String getInviterName() {
        return inviterName;
    }

    public String getInviterCity() {
        return inviterCity;
    }

    public Long getInviterCityId() {
        return inviterCityId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public void setInviterName(String inviterName) {
        this.inviterName = inviterName;
    }

    public void setInviterCity(String inviterCity) {
        this.inviterCity = inviterCity;
    }

    public void setInviterCityId(Long inviterCityId) {
        this.inviterCityId = inviterCityId;
    }

}
