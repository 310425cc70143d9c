/*
 * Runs one query over a chunk of inputs and returns that chunk's partial result.
 */
package com.ixtavan.shizi.util.querytempletes;

import java.util.Collection;

public interface BatchQueryCallback<Q, R> {
	public R doQuery(Collection<Q> querySet);
}
