/*
 * Carries one customer with its ocean data as a plain Lombok bean. Its fields are set from a
 * joined query and by services, and five computed getters turn stored codes into descriptions. The
 * bean has no mapping annotations, so the columns are matched to fields by whatever code fills it.
 */
package com.ixtavan.shizi.po.crm;

import com.ixtavan.shizi.enums.crm.BusinessUnit;
import com.ixtavan.shizi.enums.crm.CustomerLevel;
import com.ixtavan.shizi.enums.crm.CustomerStatus;
import com.ixtavan.shizi.enums.crm.CustomerType;
import com.ixtavan.shizi.enums.crm.OceanType;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A crm_customer row joined with its crm_ocean_customer row. The ocean row's own times are read
 * as oceanCreateTime and oceanUpdateTime; the name getters resolve the codes through their enums.
 */
@Data
public class Customer implements Serializable {

    /**
     * The fixed serialVersionUID lets serialized copies be read back after compatible class
     * changes. Changing the value makes copies serialized earlier unreadable.
     */
    private static final long serialVersionUID = 2907443621786139315L;

    /* crm_customer */
    private Long customerId;
    private Date createTime;
    private Date updateTime;
    private Integer type;
    private String name;
    private String phone;
    private Integer status;
    private String avatar;
    private String address;
    private String comment;
    private Integer level;
    private Date cooldownExpiredTime;
    private Long accountId;
    private Integer platformStatus;
    private Integer vipLevel;
    private Integer vipActiveLevel;
    private Integer creatorMid;
    private Long clueId;

    /* crm_ocean_customer */
    private Long oceanCustomerId;
    private Date oceanCreateTime;
    private Date oceanUpdateTime;
    private String oceanName;
    private Integer oceanType;
    private Integer mid;
    private Integer m1id;
    private Integer m2id;
    /**
     * Lombok names this field's accessors getMType and setMType.
     */
    private Integer mType;
    private Integer businessUnit;
    private Integer followUpStatus;
    private Date lastTransferToPublicOceanTime;
    private Date lastFollowUpTime;
    private Date lastTransferToPrivateOceanTime;
    private Integer lastTransferOutMid;
    private Integer lastTransferInMid;
    private Date lastTransferTime;

    /* filled in by the services */
    private String branch;
    private String fellowMidName;
    private String eduCatagory;
    private String province;
    private String city;
    private String district;
    private Integer contractStatus;
    private Integer remainProtectedDay;
    private Long registerId;

    /**
     * Each name getter looks its code up with the enum's from and returns that constant's
     * description. When from returns null, the getter returns null rather than a default text.
     */
    public String getTypeName() {
        CustomerType e = CustomerType.from(type);
        return e == null ? null : e.getDescription();
    }

    public String getLevelName() {
        CustomerLevel e = CustomerLevel.from(level);
        return e == null ? null : e.getDescription();
    }

    public String getStatusName() {
        CustomerStatus e = CustomerStatus.from(status);
        return e == null ? null : e.getDescription();
    }

    public String getOceanTypeName() {
        OceanType e = OceanType.from(oceanType);
        return e == null ? null : e.getDescription();
    }

    public String getBusinessUnitName() {
        BusinessUnit e = BusinessUnit.from(businessUnit);
        return e == null ? null : e.getDescription();
    }
}
