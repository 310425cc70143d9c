package com.ixtavan.shizi.po;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * An address near a point, read by native SQL from db_external.mobile_user_address (type 1,
 * object_id = user_id) or db_external.mobile_org_address (type 3, object_id = org_id).
 */
@Data
@Entity
@Table(catalog = "db_external", name = "mobile_user_address")
public class AddressInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private Long id;
    private String lng;
    private String lat;
    @Column(name = "location_addr")
    private String locationAddr;
    @Column(name = "object_id")
    private Long objectId;
    private Integer type;
}
