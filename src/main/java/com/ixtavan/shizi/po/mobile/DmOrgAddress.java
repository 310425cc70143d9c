/*
 * Maps an org's address on the external site to db_external.mobile_org_address, adding the org_id
 * column, mapped on its getter, to the fields inherited from AbstractAddress.
 */
package com.ixtavan.shizi.po.mobile;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "mobile_org_address", catalog = "db_external")
public class DmOrgAddress extends AbstractAddress {
    private Long orgId;

    @Column(name = "org_id")
    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }
}
