/*
 * Batch query whose default result is an empty ArrayList and whose default merge appends each
 * chunk's list to it, so results keep chunk order; a null chunk result is skipped.
 */
package com.ixtavan.shizi.util.querytempletes;

import java.util.ArrayList;
import java.util.List;

/**
 * Batch query whose chunk results are lists, appended in chunk order.
 */
public class ListBatchQueryTemplate<Q, T> extends BatchQueryTemplate<Q, List<T>> {

	@Override
	protected Creator<List<T>> getDefCreator() {
		return new Creator<List<T>>() {
			@Override
			public List<T> create() {
				return new ArrayList<T>();
			}
		};
	}

	@Override
	protected Merge<List<T>> getDefMerge() {
		return new Merge<List<T>>() {
			@Override
			public void merge(List<T> t, List<T> target) {
				if (t != null) {
					target.addAll(t);
				}
			}
		};
	}
}
