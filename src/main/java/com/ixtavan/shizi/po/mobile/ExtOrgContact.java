/*
 * Maps the inherited org-contact fields to table sz_org_contact in catalog yunying. toString
 * prints only id, orgId, name, phone and position.
 */
package com.ixtavan.shizi.po.mobile;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "sz_org_contact", catalog = "yunying")
public class ExtOrgContact extends AbstractOrgContact {

    @Override
    public String toString() {
        return "ExtOrgContact [id=" + getId()
                + ", orgId=" + getOrgId()
                + ", name=" + getName()
                + ", phone=" + getPhone()
                + ", position=" + getPosition() + "]";
    }
}
