/*
 * Export form of the commission detail list request that takes order types and sub product types
 * as comma-separated strings and turns them into the int arrays that the parent stores. Its clone
 * gives the copy its own PageDto clone when one is present.
 */
package com.ixtavan.shizi.dto.request;

import org.apache.commons.lang3.StringUtils;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper=true)
@ToString
public class ExportCommissionDetailListRequest extends GetCommissionDetailListRequest implements Cloneable {

    private static final long serialVersionUID = -441828111687996200L;

    @Override
    public ExportCommissionDetailListRequest clone() {
        try {
            ExportCommissionDetailListRequest req = (ExportCommissionDetailListRequest) super.clone();
            if (this.getPageDto() != null) {
                req.setPageDto(this.getPageDto().clone());
            }
            return req;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Overloads the parent's int[] setter rather than overriding it, so a caller with a string
     * reaches this version.
     */
    public void setOrderTypes(String orderTypes) {
        // A null or empty string yields new int[0] rather than null; a value such as "1,3" is
        // passed to the project's StringUtils.toIntegerArray with a comma separator.
        if (StringUtils.isEmpty(orderTypes)) {
            super.setOrderTypes(new int[0]);
        } else {
            super.setOrderTypes(com.ixtavan.shizi.util.StringUtils.toIntegerArray(orderTypes, ","));
        }
    }

    public void setSubProductTypes(String subProductTypes) {
        if (StringUtils.isEmpty(subProductTypes)) {
            super.setSubProductTypes(new int[0]);
        } else {
            super.setSubProductTypes(com.ixtavan.shizi.util.StringUtils.toIntegerArray(subProductTypes, ","));
        }
    }

}
