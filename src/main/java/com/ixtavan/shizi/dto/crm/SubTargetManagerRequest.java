/*
 * Extends the manager search request with one extra operation-type field. Lombok includes the
 * superclass fields in equals, hashCode and toString.
 */
package com.ixtavan.shizi.dto.crm;

import com.ixtavan.shizi.dto.request.manager.ManagerSearchAcRequest;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class SubTargetManagerRequest extends ManagerSearchAcRequest {

	private static final long serialVersionUID = 7266374051266445458L;
	
	/**
	 * A boxed Integer, so it is null when the request omits it.
	 */
	private Integer oprateType;

}
