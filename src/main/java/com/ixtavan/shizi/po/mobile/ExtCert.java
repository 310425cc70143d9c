/*
 * Maps the inherited certificate fields to table sz_cert_photo in catalog yunying and adds the
 * owning user's id and a customerType. Per its comment, customerType tells a customer's sign-up
 * photo (1) from a teacher's upload (2).
 */
package com.ixtavan.shizi.po.mobile;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "sz_cert_photo", catalog = "yunying")
public class ExtCert extends AbstractCert {

    @Column(name = "object_id")
    private Long objectId;// 用户ID

    @Column(name = "customer_type")
    private Integer customerType;//1 代表客户报名的证件图片，2代表老师上传的证件图片


    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }


    public Integer getCustomerType() {
        return customerType;
    }

    public void setCustomerType(Integer customerType) {
        this.customerType = customerType;
    }
}
