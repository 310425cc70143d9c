/*
 * Serializable holder linking a customer id to an org full name and finish date; Lombok supplies
 * accessors.
 */
package com.ixtavan.shizi.po.crm;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class OrgInf implements Serializable{

	private static final long serialVersionUID = 7711308818309682968L;
	
	private Long customerId;
	private String orgFullName;
    private Date finishDate;
}
