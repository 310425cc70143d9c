/*
 * Maps an org contact to db_external.org_contact, adding a source_type code to the
 * AbstractOrgContact fields; equals and hashCode also compare the inherited fields.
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
@Table(name = "org_contact", catalog = "db_external")
public class DmOrgContact extends AbstractOrgContact {
    @Column(name = "source_type")
    private Integer sourceType;
}
