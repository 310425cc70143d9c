/*
 * Captures the filters for a follow-up record query. It decodes the combined visitTypeId into
 * source, follow-up type and system record type through derived getters that have no backing
 * fields. Start and end times arrive as epoch-millisecond Longs and are turned into Dates, with
 * the end pushed to the last millisecond of its day.
 */
package com.ixtavan.shizi.dto.request.crm;

import com.ixtavan.shizi.dto.request.Request;
import com.ixtavan.shizi.enums.crm.CrmSource;

import java.util.Date;

public class FollowUpRequest extends Request {

    private static final long serialVersionUID = 5261010171305819171L;

    private Integer customerType;

    private Integer visitTypeId;

    private Integer visitProgressId;

    private String key;

    private Date startTime;

    private Date endTime;

    private Integer midSelect;/*pc 选择查看全部或者该员工*/

    /**
     * Maps visitTypeId ranges to a source. Values below 100 give the APP code and 101 to 199 give
     * the PC code, while null, exactly 100, or 200 and above give null. For example, 105 yields
     * the PC code.
     */
    public Integer getSource() {
        if (visitTypeId == null) {
            return null;
        }

        if (visitTypeId < 100) {
            return CrmSource.APP.getCode();
        }

        if (visitTypeId > 100 && visitTypeId < 200) {
            return CrmSource.PC.getCode();
        }

        return null;
    }

    /**
     * Strips the source offset using the same ranges as getSource: 7 stays 7, 105 becomes 5, and
     * null, 100, or anything from 200 up gives null.
     */
    public Integer getFollowUpType() {
        if (visitTypeId == null) {
            return null;
        }

        if (visitTypeId < 100) {
            return visitTypeId;
        }

        if (visitTypeId > 100 && visitTypeId < 200) {
            return visitTypeId - 100;
        }

        return null;
    }

    public Integer getFollowUpStatus() {
        return visitProgressId;
    }


    /**
     * Codes above 200 are system records offset by 200, so 203 gives 3. A value of 0 gives 0 here,
     * and the two getters above also read it as an APP follow-up of type 0.
     */
    public Integer getSystemRecordType() {
        if (visitTypeId == null) {
            return null;
        }

        if (visitTypeId == 0) {
            return 0;
        }

        if (visitTypeId > 200) {
            return visitTypeId - 200;
        }

        return null;
    }


    public Integer getCustomerType() {
        return customerType;
    }

    public void setCustomerType(Integer customerType) {
        this.customerType = customerType;
    }

    public Integer getVisitTypeId() {
        return visitTypeId;
    }

    public void setVisitTypeId(Integer visitTypeId) {
        this.visitTypeId = visitTypeId;
    }

    public Integer getVisitProgressId() {
        return visitProgressId;
    }

    public void setVisitProgressId(Integer visitProgressId) {
        this.visitProgressId = visitProgressId;
    }

    public String getKey() {
        return key;
    }

    /**
     * Unlike CustomerRequest.setKey, this setter stores the keyword untrimmed, and blank strings
     * stay as they are.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public Date getStartTime() {
        return startTime;
    }

    /**
     * A null argument is ignored and leaves any earlier start time in place.
     */
    public void setStartTime(Long startTime) {
        if (startTime == null) {
            return;
        }

        this.startTime = new Date(startTime);
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        if (endTime == null) {
            return;
        }

        // Adds one day minus one millisecond, so an input of 0 becomes 86,399,999, the last
        // millisecond of that day, which makes the end of the range inclusive. A null argument is
        // ignored.
        this.endTime = new Date(endTime + 24L * 60L * 60L * 1000L - 1L);
    }

    public Integer getMidSelect() {
        return midSelect;
    }

    public void setMidSelect(Integer midSelect) {
        this.midSelect = midSelect;
    }

}
