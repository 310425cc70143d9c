/*
 * Turns a FollowUpRecord into a list row: the constructor copies the plain fields and replaces the
 * customer type, follow-up type, status and source codes with the descriptions of their enum
 * constants. A lookup that finds nothing leaves its text field null. The no-arg constructor gives
 * a row with every field null.
 */
package com.ixtavan.shizi.dto.crm;

import com.ixtavan.shizi.enums.crm.CrmSource;
import com.ixtavan.shizi.enums.crm.CustomerType;
import com.ixtavan.shizi.enums.crm.FollowUpStatus;
import com.ixtavan.shizi.enums.crm.FollowUpType;
import com.ixtavan.shizi.po.crm.FollowUpRecord;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One row of the follow-up list: the record with its codes turned into display text.
 */
@Data
@NoArgsConstructor
public class FollowUpListDto implements Serializable {

    private static final long serialVersionUID = 3370193436580946715L;

    private Long id;
    private Long customerId;
    private String name;
    private String phone;
    private String customerType;
    private String followUpType;
    private String followUpStatus;
    private String source;
    private Date followTime;
    private String comment;
    private String address;
    private String storageId;
    private Double longitude;
    private Double latitude;
    private Integer mid;
    private String midName;
    private Integer modifyCount;

    /**
     * f must not be null, since every field is read from it.
     */
    public FollowUpListDto(FollowUpRecord f) {
        this.id = f.getId();
        this.customerId = f.getCustomerId();
        this.name = f.getName();
        this.phone = f.getPhone();
        // An unmatched customer type code leaves customerType null instead of failing on
        // getDescription.
        CustomerType ct = CustomerType.from(f.getCustomerType());
        this.customerType = ct == null ? null : ct.getDescription();
        // The type is checked for null before valueOf, so a record with no type gets a null
        // followUpType without calling valueOf at all.
        FollowUpType ft = f.getType() == null ? null : FollowUpType.valueOf(f.getType());
        this.followUpType = ft == null ? null : ft.getDescription();
        FollowUpStatus fs = FollowUpStatus.from(f.getStatus());
        this.followUpStatus = fs == null ? null : fs.getDescription();
        // Source uses getCrmSourceByCode and getDesc, unlike the from and getDescription pair of
        // the other lookups; a null result leaves source null.
        CrmSource cs = CrmSource.getCrmSourceByCode(f.getSource());
        this.source = cs == null ? null : cs.getDesc();
        // The remaining fields pass through unchanged from the record's getters.
        this.followTime = f.getFollowTime();
        this.comment = f.getComment();
        this.address = f.getAddress();
        this.storageId = f.getStorageId();
        this.longitude = f.getLongitude();
        this.latitude = f.getLatitude();
        this.mid = f.getMid();
        this.midName = f.getMidName();
        this.modifyCount = f.getModifyCount();
    }
}
