/*
 * Empty serializable Lombok data bean that declares no fields.
 */
package com.ixtavan.shizi.po.statistics;

import lombok.Data;

import java.io.Serializable;

@Data
public class RevenueStatistics  implements Serializable{

    private static final long serialVersionUID = -6569942527492679823L;

}
