/*
 * Serializable set of four Boolean flags, each of which can be true, false or null. Its string
 * form, hash code and equality are all computed by reflection over the instance fields, so a field
 * added later joins all three without further code.
 */
package com.ixtavan.shizi.dto;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class DisableAccountConditionDto implements Serializable {

    private static final long serialVersionUID = 5838520319585380715L;

    /**
     * Boxed rather than primitive, so an unset flag is null and compares unequal to an explicit
     * false.
     */
    private Boolean hasTeacher;

    private Boolean hasOrg;

    private Boolean hasSubAccount;

    private Boolean hasPrivateOcean;

    public Boolean getHasTeacher() {
        return hasTeacher;
    }

    public void setHasTeacher(Boolean hasTeacher) {
        this.hasTeacher = hasTeacher;
    }

    public Boolean getHasOrg() {
        return hasOrg;
    }

    public void setHasOrg(Boolean hasOrg) {
        this.hasOrg = hasOrg;
    }

    public Boolean getHasSubAccount() {
        return hasSubAccount;
    }

    public void setHasSubAccount(Boolean hasSubAccount) {
        this.hasSubAccount = hasSubAccount;
    }

    public Boolean getHasPrivateOcean() {
        return hasPrivateOcean;
    }

    public void setHasPrivateOcean(Boolean hasPrivateOcean) {
        this.hasPrivateOcean = hasPrivateOcean;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares field by field through reflection, matching the fields used by the reflective
        // hashCode above.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

}
