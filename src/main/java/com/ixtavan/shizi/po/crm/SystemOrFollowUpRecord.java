/*
 * Extends a follow-up record so a row can stand for either a follow-up (recordType 1) or a system
 * entry, and turns its inherited codes into display names through enum lookups. The setters for
 * typeName, sourceName, statusName and businessUnitName store values that the getters never read;
 * each getter recomputes from the codes, and three of them branch on recordType, so it must be set
 * first.
 */
package com.ixtavan.shizi.po.crm;

import com.ixtavan.shizi.enums.crm.BusinessUnit;
import com.ixtavan.shizi.enums.crm.CrmSource;
import com.ixtavan.shizi.enums.crm.FollowUpStatus;
import com.ixtavan.shizi.enums.crm.FollowUpType;
import com.ixtavan.shizi.enums.crm.SystemRecordType;

public class SystemOrFollowUpRecord extends FollowUpRecord {
    private static final long serialVersionUID = -2634952815217906678L;
    private String typeName;
    private String sourceName;
    private String statusName;
    private String businessUnitName;
    private Integer customerLevel;
    private Integer recordType;
    private String detail;

    public String getTypeName() {
        // Unboxes recordType, so a null value throws NullPointerException; 1 selects the follow-up
        // type table, any other value the system record table.
        if (recordType == 1) {
            FollowUpType f = FollowUpType.valueOf(getType());
            return f == null ? null : f.getDescription();
        }
        SystemRecordType s = SystemRecordType.from(getType());
        return s == null ? null : s.getDescription();
    }

    public String getStatusName() {
        if (recordType == 1) {
            FollowUpStatus followUpStatus = FollowUpStatus.from(getStatus());
            return followUpStatus == null ? null : followUpStatus.getDescription();
        }
        // Rows that are not follow-ups show a dash in place of a status.
        return "--";
    }

    public String getSourceName() {
        CrmSource c = CrmSource.getCrmSourceByCode(super.getSource());
        return c == null ? null : c.getDesc();
    }

    public String getBusinessUnitName() {
        return BusinessUnit.from(super.getBusinessUnit()).getDescription();
    }

    @Override
    public Integer getOpStatus() {
        // System rows (recordType 2) always report op status 0; every other value defers to the
        // inherited status.
        if (recordType == 2) {
            return 0;
        }
        return super.getOpStatus();
    }

    public Integer getRecordType() {
        return recordType;
    }

    public void setRecordType(Integer recordType) {
        this.recordType = recordType;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setBusinessUnitName(String businessUnitName) {
        this.businessUnitName = businessUnitName;
    }

}
