package com.ixtavan.shizi.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Splits a collection into chunks for batched queries and updates.
 */
public class SplitMergeUtils {

    private SplitMergeUtils() {
    }

    /**
     * The elements in iteration order, in chunks of at most size (a size below 1 gives one chunk).
     * A null or empty collection gives no chunk.
     */
    public static <T> List<List<T>> splitCollection(Collection<T> collection, int size) {
        List<List<T>> result = new ArrayList<List<T>>();
        if (collection == null || collection.isEmpty()) {
            return result;
        }
        if (size < 1) {
            size = collection.size();
        }
        List<T> chunk = new ArrayList<T>(Math.min(size, collection.size()));
        for (T t : collection) {
            chunk.add(t);
            if (chunk.size() == size) {
                result.add(chunk);
                chunk = new ArrayList<T>(size);
            }
        }
        if (!chunk.isEmpty()) {
            result.add(chunk);
        }
        return result;
    }
}
