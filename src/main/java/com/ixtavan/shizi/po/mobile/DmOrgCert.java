/*
 * Maps an org's certificate to db_external.org_cert: the AbstractCert fields plus the org_id it
 * belongs to, with equals and hashCode also comparing the inherited fields.
 */
package com.ixtavan.shizi.po.mobile;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "org_cert", catalog = "db_external")
public class DmOrgCert extends AbstractCert {
    @Column(name = "org_id")
    private Long orgId;
}
