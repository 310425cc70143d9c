/*
 * Deprecated factories that each return a new, empty JDK collection, with type arguments inferred
 * at the call site.
 */
package com.ixtavan.shizi.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

@Deprecated
public class CollectionFactory {
  @Deprecated
  public static <E> ArrayList<E> createArrayList() {
    return new ArrayList<E>();
  }

  @Deprecated
  public static <E> ArrayList<E> createArrayList(int size) {
    return new ArrayList<E>(size);
  }

  @Deprecated
  public static <E> LinkedList<E> createLinkedList() {
    return new LinkedList<E>();
  }

  @Deprecated
  public static <K, T> HashMap<K, T> createHashMap() {
    return new HashMap<K, T>();
  }

  @Deprecated
  public static <E> HashSet<E> createHashSet() {
    return new HashSet<E>();
  }
}
