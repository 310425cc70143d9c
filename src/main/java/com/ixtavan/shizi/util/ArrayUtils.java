/*
 * Concatenates arrays of one element type, in argument order, into a new array; an ArrayCreator
 * allocates it because a generic T[] cannot be created directly.
 */
package com.ixtavan.shizi.util;

public class ArrayUtils {
  public static interface ArrayCreator<T> {
    T[] create(int size);
  }

  @SafeVarargs
  public static <T> T[] concat(ArrayCreator<T> creator, T[]... arrs) {
    // No arrays yields a zero-length array, not null.
    if (null == arrs || arrs.length == 0) {
      return creator.create(0);
    }
    int size = 0;
    for (T[] arr : arrs) {
      size += arr.length;
    }
    T[] result = creator.create(size);
    int pos = 0;
    for (T[] arr : arrs) {
      System.arraycopy(arr, 0, result, pos, arr.length);
      pos += arr.length;
    }
    return result;
  }

  public static final ArrayCreator<String> STRING_CREATOR = new ArrayCreator<String>() {
    @Override
    public String[] create(int size) {
      return new String[size];
    }
  };

  public static String[] concatString(String[]... arrs) {
    return concat(STRING_CREATOR, arrs);
  }
}
