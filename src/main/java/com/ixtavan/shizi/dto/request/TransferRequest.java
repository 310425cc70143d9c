/*
 * Describes a transfer from the mid in srcMid to the mid in toMid, limited by a range and a list
 * of resource type codes.
 */
package com.ixtavan.shizi.dto.request;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Setter
@Getter
public class TransferRequest extends Request{
	private static final long serialVersionUID = 1669592882560420113L;

	private Long id;
	private Long srcMid;
	private Long toMid;
	private Integer range;//转化范围
	private List<Integer> resourceType;
	
}
