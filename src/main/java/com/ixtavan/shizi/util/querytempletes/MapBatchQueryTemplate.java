/*
 * Batch query whose default result is an empty HashMap and whose default merge puts each chunk's
 * entries into it, so a key from a later chunk overwrites an earlier one; a null chunk result is
 * skipped.
 */
package com.ixtavan.shizi.util.querytempletes;

import java.util.HashMap;
import java.util.Map;

/**
 * Batch query whose chunk results are maps, put together into one map.
 */
public class MapBatchQueryTemplate<Q, K, V> extends BatchQueryTemplate<Q, Map<K, V>> {

	@Override
	protected Creator<Map<K, V>> getDefCreator() {
		return new Creator<Map<K, V>>() {
			@Override
			public Map<K, V> create() {
				return new HashMap<K, V>();
			}
		};
	}

	@Override
	protected Merge<Map<K, V>> getDefMerge() {
		return new Merge<Map<K, V>>() {
			@Override
			public void merge(Map<K, V> t, Map<K, V> target) {
				if (t != null) {
					target.putAll(t);
				}
			}
		};
	}
}
