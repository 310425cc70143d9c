/*
 * Holds a source id, a search key and a transfer type for a request; Lombok adds only getters and
 * setters, not equals or toString.
 */
package com.ixtavan.shizi.dto.request.manager;

import com.ixtavan.shizi.dto.request.Request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ManagerAllowToTransferRequest extends Request{

	private static final long serialVersionUID = -6127842487433797320L;
	
	private Integer srcMid;
	private String searchKey;
	private Integer transferType;

}
