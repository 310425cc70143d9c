/*
 * Folds a partial result t into target in place; nothing is returned.
 */
package com.ixtavan.shizi.util.querytempletes;

public interface Merge<T> {
	public void merge(T t, T target);
}
