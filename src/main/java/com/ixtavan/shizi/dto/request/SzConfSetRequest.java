/*
 * Serializable holder for a map of configuration names to the string values to set.
 */
package com.ixtavan.shizi.dto.request;

import lombok.Data;

import java.io.Serializable;
import java.util.Map;

@Data
public class SzConfSetRequest implements Serializable {
	private static final long serialVersionUID = 6907105273686859029L;
	private Map<String, String> conf;
}
