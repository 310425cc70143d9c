package com.ixtavan.shizi.po.mobile;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Address of an org's branch school, read from org_branchs under the address column names.
 */
@Entity
@Table(name = "org_branchs", catalog = "yunying")
public class OtherAddress extends AbstractAddress {
    private Long orgId;

    @Column(name = "org_id")
    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }
}
