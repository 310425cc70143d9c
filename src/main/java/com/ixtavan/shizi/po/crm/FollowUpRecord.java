package com.ixtavan.shizi.po.crm;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A crm_follow_up_record row. The lists also read the customer's id, name, phone and type and
 * the ocean row's business unit beside it; midName is the follower's name, filled in afterwards.
 */
@Data
public class FollowUpRecord implements Serializable {

    private static final long serialVersionUID = -1263370573482310217L;

    private Long id;
    private Date createTime;
    private Date updateTime;
    private Double longitude;
    private Double latitude;
    private Integer type;
    private Integer status;
    private Date followTime;
    private String comment;
    private String address;
    private Long contactId;
    private Long oceanCustomerId;
    private Integer source;
    private Integer mid;
    private Integer modifyCount;
    private String storageId;
    private Integer opStatus;

    private Long customerId;
    private String name;
    private String phone;
    private Integer customerType;
    private Integer businessUnit;
    private String midName;
}
