/*
 * Request to move a manager, given by mid, under an area manager, with credentials attached.
 */
package com.ixtavan.shizi.dto.request.manager;

import com.ixtavan.shizi.dto.request.Request;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Equality and hash code also take in the inherited Request fields.
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true, exclude = "credentials")
public class TransferManagerRequest extends Request {

    private static final long serialVersionUID = -1326248412431746500L;

    /**
     * Left out of toString, so the credentials never show in the generated text.
     */
    @Getter private String credentials;
    @Getter private Integer mid;
    @Getter private Integer areaManagerId;

    public void setCredentials(String credentials) { this.credentials = credentials; }

    public void setMid(Integer mid) { this.mid = mid; }

    public void setAreaManagerId(Integer areaManagerId) { this.areaManagerId = areaManagerId; }

}
