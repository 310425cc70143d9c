/*
 * Flat follow-up record used as an Excel row. Lombok's @Data generates an accessor for each raw
 * field. The extra get methods turn integer codes into readable labels through the CRM enums, and
 * turn the follow time into text. Each label getter returns null when its code is null or matches
 * no enum constant, so an unknown code gives an empty cell rather than an exception.
 */
package com.ixtavan.shizi.dto.crm;

import com.ixtavan.shizi.enums.crm.BusinessUnit;
import com.ixtavan.shizi.enums.crm.CrmSource;
import com.ixtavan.shizi.enums.crm.CustomerLevel;
import com.ixtavan.shizi.enums.crm.CustomerType;
import com.ixtavan.shizi.enums.crm.FollowUpStatus;
import com.ixtavan.shizi.enums.crm.FollowUpType;
import com.ixtavan.shizi.enums.crm.OceanType;
import com.firefly.utils.time.SafeSimpleDateFormat;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class FollowUpListExcel implements Serializable {
    private static final long serialVersionUID = -8081139267643735164L;

    private Long statId;
    private Long id;
    private Integer followingUpMid;
    private Integer followingUpM2id;
    private Integer followUpMid;
    private Long contactId;
    private Long oceanCustomerId;
    private Integer recordType;
    private Integer oceanType;
    private Integer branchMid;
    private Integer source;
    private Integer businessUnit;
    private Integer firstFollowUp;
    private Long accountId;
    private Integer customerType;
    private Integer followUpType;
    private Integer followUpStatus;
    private Date followTime;
    private Integer customerId;
    private Integer level;
    private String customerName;
    private String branch;
    private String followUpMidName;
    private String address;
    private String comment;
    private String isFirst;
    private String isKP;
    private Long number;

    /**
     * The label depends only on whether accountId is present: a non-null id gives the affirmative
     * label and null gives the negative one.
     */
    public String getRegisterStatus() {
        if (accountId != null) {
            return "是";
        } else {
            return "否";
        }
    }

    /**
     * The null check comes before the lookup, so CustomerType.from is never called with null.
     */
    public String getCutomerTypeName() {
        if (customerType == null) {
            return null;
        }
        CustomerType customType = CustomerType.from(getCustomerType());
        if (customType == null) {
            return null;
        }
        return customType.getDescription();
    }

    public String getFollowUpTypeName() {
        if (followUpType == null) {
            return null;
        }
        // This is the enum's own integer valueOf, not the standard name-based valueOf, which is
        // why a null result is checked.
        FollowUpType followUpTypeEnum = FollowUpType.valueOf(this.followUpType);
        if (followUpTypeEnum == null) {
            return null;
        }
        return followUpTypeEnum.getDescription();
    }

    public String getFollowUpStatusName() {
        // A status label is produced only when a status exists and recordType is not 2. For
        // example, recordType 2 with followUpStatus 1 still returns null.
        if (this.followUpStatus == null || Integer.valueOf(2).equals(this.recordType)) {
            return null;
        }
        FollowUpStatus followUpStatusEnum = FollowUpStatus.from(this.followUpStatus);
        if (followUpStatusEnum == null) {
            return null;
        }
        return followUpStatusEnum.getDescription();
    }

    public String getSourceName() {
        // Unlike the other label getters, source is passed straight to the lookup without a null
        // check; only a null lookup result is guarded.
        CrmSource crmSoucre = CrmSource.getCrmSourceByCode(source);
        if (crmSoucre != null) {
            return crmSoucre.getDesc();
        }
        return null;
    }

    /**
     * This label getter sits beside the generated getLevel, which still returns the raw integer.
     */
    public String getCustomerLevel() {
        if (level != null) {
            CustomerLevel customerLevel = CustomerLevel.from(level);
            if (customerLevel != null) {
                return customerLevel.getDescription();
            }
        }
        return null;
    }

    public String getBusinessUnitName() {
        if (businessUnit != null) {
            BusinessUnit b = BusinessUnit.from(businessUnit);
            if (b != null) {
                return b.getDescription();
            }
        }
        return null;
    }

    public String getOceanTypeName() {
        if (oceanType != null) {
            OceanType o = OceanType.from(oceanType);
            if (o != null) {
                return o.getDescription();
            }
        }
        return null;
    }

    /**
     * Returns an empty string rather than null when there is no follow time, and uses the
     * library's shared default date format otherwise.
     */
    public String getFollowUpTimeDesc() {
        if (followTime != null) {
            return SafeSimpleDateFormat.defaultDateFormat.format(followTime);
        }
        return "";
    }
}
