/*
 * One customer list row as a Lombok @Data bean. Besides the raw codes it offers four read-only
 * name getters; each looks its code up through the enum's from method and returns that constant's
 * description, or null when from returns null.
 */
package com.ixtavan.shizi.dto.crm;

import com.ixtavan.shizi.enums.crm.BusinessUnit;
import com.ixtavan.shizi.enums.crm.CustomerStatus;
import com.ixtavan.shizi.enums.crm.CustomerType;
import com.ixtavan.shizi.enums.crm.OceanType;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * One row of the customer list. The name getters give the display text of the codes, as the
 * export's columns read them.
 */
@Data
public class CustomerListDto implements Serializable {

    private static final long serialVersionUID = -2236180451340916602L;

    private Long customerId;
    private String name;
    private String phone;
    private Integer type;
    private Integer status;
    private String eduCatagory;
    private String branch;
    private Integer oceanType;
    private Integer businessUnit;
    private String lastFellowRecord;
    private String fellowMidName;
    private Map<String, Integer> operateType;

    /**
     * Has no backing field, so Lombok adds no setter for typeName; the null check means an
     * unmatched code yields null rather than a NullPointerException.
     */
    public String getTypeName() {
        CustomerType e = CustomerType.from(type);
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

    /**
     * Same pattern as the other three name getters, here with BusinessUnit.
     */
    public String getBusinessUnitName() {
        BusinessUnit e = BusinessUnit.from(businessUnit);
        return e == null ? null : e.getDescription();
    }
}
