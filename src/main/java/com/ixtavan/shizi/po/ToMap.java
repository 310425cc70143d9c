/*
 * Contract for objects that can render themselves as a String-keyed map of values.
 */
package com.ixtavan.shizi.po;

import java.util.Map;

public interface ToMap {
	public Map<String, Object> toMap();
}
