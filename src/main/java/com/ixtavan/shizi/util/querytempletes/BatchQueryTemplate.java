/*
 * Splits an input collection into chunks, runs a callback on each chunk, and folds each partial
 * result into one accumulator. Subclasses supply the default creator and merge used by the
 * two-argument overload.
 */
package com.ixtavan.shizi.util.querytempletes;

import com.ixtavan.shizi.util.SplitMergeUtils;

import java.util.Collection;
import java.util.List;

public abstract class BatchQueryTemplate<Q, R> {

	/**
	 * Maximum elements per chunk passed to the callback.
	 */
	private int size = 5000;

	public R batchQuery(Collection<Q> querySet, BatchQueryCallback<Q, R> callback) {
		return this.batchQuery(querySet, callback, this.getDefCreator(), this.getDefMerge());
	}
	
	/**
	 * Runs the query in chunks of at most getSize() elements and merges each chunk's result into one.
	 */
	public R batchQuery(Collection<Q> querySet, BatchQueryCallback<Q, R> callback, Creator<R> creator, Merge<R> merge) {
		// Null or empty input skips the callback and returns a new result from the creator.
		if (querySet == null || querySet.isEmpty()) {
			return creator.create();
		}
		List<List<Q>> splitSet = SplitMergeUtils.splitCollection(querySet, this.getSize());
		R result = creator.create();
		for (List<Q> split : splitSet) {
			R r = callback.doQuery(split);
			// Merge returns nothing, so it must update result in place or the chunk's data is
			// lost.
			merge.merge(r, result);
		}
		return result;
	}
	
	protected abstract Creator<R> getDefCreator();

	protected abstract Merge<R> getDefMerge();

	public void setSize(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}

}
