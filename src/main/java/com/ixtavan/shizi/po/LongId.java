/*
 * Contract for objects that expose a primitive long id through a getter and setter.
 */
package com.ixtavan.shizi.po;

public interface LongId {

	long getId();

	void setId(long id);

}
