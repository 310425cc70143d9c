/*
 * Serializable holder for one follow-up detail string.
 */
package com.ixtavan.shizi.dto.crm;

import java.io.Serializable;

public class FollowUpDto implements Serializable {
    private static final long serialVersionUID = -7405741736050506637L;

    private String detail;
}
