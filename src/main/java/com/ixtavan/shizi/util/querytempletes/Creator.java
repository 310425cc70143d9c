/*
 * Supplies a new result accumulator, the batch template's starting value.
 */
package com.ixtavan.shizi.util.querytempletes;

public interface Creator<T> {
	public T create();
}
