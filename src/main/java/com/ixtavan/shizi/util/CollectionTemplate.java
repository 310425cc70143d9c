/*
 * Maps each source element through the action into the destination, adding only non-null results;
 * a null collection makes it do nothing.
 */
package com.ixtavan.shizi.util;

import java.util.Collection;

/**
 * 重复流程模板简化
 */
public class CollectionTemplate {

  public static <D, S> void batchAdd(Collection<D> dstCollection, Collection<S> srcCollection, OneParaActionWithReturn<D, S> action) {
    if (dstCollection == null || srcCollection == null) {
      return;
    }
    for (S src : srcCollection) {
      D dst = action.doAction(src);
      if (dst != null) {
        dstCollection.add(dst);
      }
    }
  }

}
