/*
 * Serializable pair of a permission id and a mid value, with Lombok-generated accessors.
 */
package com.ixtavan.shizi.dto.manager;

import java.io.Serializable;

import lombok.Data;

@Data
public class ExtPermissionDto implements Serializable{

	private static final long serialVersionUID = -7297839889555914776L;
	
	private int permissionId;
	
	private int mid;
}
