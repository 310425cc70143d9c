/*
 * Serializable record of one operation: who did it (opId, opName), when, an operation type code,
 * and the before and after states as strings. Lombok generates the accessors and both
 * constructors.
 */
package com.ixtavan.shizi.po.productline;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Date;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class DivideRuleHistory implements Serializable {

    private static final long serialVersionUID = -6593528406209871666L;

    private Integer seqId;

    private String seq;

    private Date opTime;

    private Integer opId;

    private String opName;

    private Integer opType;

    private String beforeModify;

    private String afterModify;
    
}
