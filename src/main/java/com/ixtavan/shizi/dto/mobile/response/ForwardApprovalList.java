/*
 * Holds one row of a forwarded approval list; Lombok generates accessors, toString, equals and
 * hashCode from all of its fields.
 */
package com.ixtavan.shizi.dto.mobile.response;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class ForwardApprovalList {
    private long editedNumber;
    private long id;
    private long promoteDate;
    private String promoteUser;
    private String editedName;
    private String promoteUserName;
    private int status;
    private String title;
    private int type;
}
