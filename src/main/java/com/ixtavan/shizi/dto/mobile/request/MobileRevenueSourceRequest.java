/*
 * Adds revenue filters to MobileRequest: level, stage, business unit, and a revenue source with
 * its sub-source. Equality and toString include the inherited fields.
 */
package com.ixtavan.shizi.dto.mobile.request;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MobileRevenueSourceRequest extends MobileRequest implements Serializable {
    private static final long serialVersionUID = -1428773027357303499L;
    private Integer level;
    private Integer stage;
    private Integer businessUnit;
    private Integer revenueSource;
    private Integer subRevenueSource;
}
