package com.ixtavan.shizi.util;

import com.google.common.base.Joiner;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reflection-based helpers for lists and collections. Keys are read through public getters.
 */
public class CollectionUtils {
    private static final Logger logger = LoggerFactory.getLogger(CollectionUtils.class);

    /**
     * 把集合转成map（键为集合元素中某个属性，值为集合元素）
     *
     * @param <K>
     * @param <V>
     * @param list 集合
     * @param field 集合元素某个属性
     * @param clazz 集合元素类型（eg:Class Obj）
     * @return
     */
    public static <K, V> Map<K, V> toMap(List<V> list, String field, Class<V> clazz) {
        // Keys come from getKey, so a failed getter lookup gives a null key. When two elements
        // share a key, the later element replaces the earlier one.
        Map<K, V> map = new HashMap<K, V>();
        if (list != null && list.size() > 0) {
            for (V value : list) {
                map.put(getKey(value, field, clazz), value);
            }
        }

        return map;
    }

    /**
     * 把集合元素中某个属性值取出来放到一个列表中
     *
     * @param <K>
     * @param <V>
     * @param list 集合
     * @param field 集合元素某个属性
     * @param clazz 集合元素类型（eg:Class Obj）
     * @return
     */
    public static <K, V> List<K> toKeyList(List<V> list, String field, Class<V> clazz) {
        // A null or empty list gives an empty list. Otherwise there is one key per element, in
        // list order, with null for each failed lookup.
        List<K> retList = CollectionFactory.createArrayList();
        if (list != null && list.size() > 0) {
            for (V value : list) {
                retList.add(getKey(value, field, clazz));
            }
        }

        return retList;
    }

    /**
     * 把集合里对象转成string并用特殊字符分隔开
     *  (若不适用此方法，尽量使用guava里提供的join)
     * @param separator 分隔符
     * @param collection 集合
     * @return
     */
    public static <E> String join(String separator, Collection<E> collection) {
        return Joiner.on(separator).join(collection);
    }

    public static void main(String[] args) {
        Set<Integer> testSet = new HashSet<Integer>();
        testSet.addAll(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8));
        System.out.println(subSet(testSet, 0, 4));
    }

    /**
     * getKey from object
     *
     * @param <K>
     * @param <V>
     * @param value object
     * @param field E obj attr
     * @param clazz E obj type(Class Obj)
     * @return
     */
    private static <K, V> K getKey(V value, String field, Class<V> clazz) {
        // Builds the getter name from the field, e.g. "userId" becomes "getUserId". The field
        // needs at least one character, and only public getters without parameters are found.
        String method = "get" + field.substring(0, 1).toUpperCase() + field.substring(1);

        K key = null;
        // Every reflection failure is logged and becomes a null key, not an exception. The cast is
        // unchecked, so a wrong K only fails where the caller uses the key.
        try {
            key = (K) clazz.getMethod(method).invoke(value);
        } catch (IllegalAccessException e) {
            logger.error("[IllegalAccessException]", e);
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            logger.error("[IllegalArgumentException]", e);
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            logger.error("[InvocationTargetException]", e);
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            logger.error("[NoSuchMethodException]", e);
            e.printStackTrace();
        } catch (SecurityException e) {
            logger.error("[SecurityException]", e);
            e.printStackTrace();
        }

        return key;
    }

    /**
     * 得当给定的集合的子集合；
     *
     * @param colls
     * @param offset 起始位置；
     * @param count 子集合长度；
     *
     * @return
     */
    public static <T> Collection<? extends T> subCollection(final Collection<? extends T> colls, final int offset, final int count) {
        // Negative offsets count as 0.
        int start = offset;
        if (start < 0) {
            start = 0;
        }

        // An offset at or beyond the size gives an empty ArrayList, whatever the source type is.
        if (colls == null || colls.size() - 1 < start) {
            return new ArrayList<T>();
        }

        // end is min(size, start + count). For example, size 8, offset 2 and count 4 give
        // positions 2 to 5. A negative count gives an empty result.
        int end = colls.size() > start + count ? start + count : colls.size();

        try {
            System.out.println(colls.getClass().getName());
            // The copy is made through the source class's public no-arg constructor. If that
            // fails, the copy is made into an ArrayList. Positions follow the source iterator, so hash-based
            // collections are not in insertion order.
            Collection<T> newColls = ((Collection) colls.getClass().newInstance());
            int i = 0;
            int j = 0;
            Iterator<? extends T> iter = colls.iterator();
            while (iter.hasNext() && i < start) {
                i++;
                iter.next();
            }
            j = i;
            System.out.println();
            while (iter.hasNext() && j < end) {
                newColls.add(iter.next());
                j++;
            }
            return newColls;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return subCollection(new ArrayList<T>(colls), offset, count);
    }

    public static <T> Set<T> subSet(final Set<T> set, final int offset, final int count) {
        int start = offset;
        if (start < 0) {
            start = 0;
        }

        if (set == null || set.size() - 1 < start) {
            return new HashSet<T>();
        }

        int end = set.size() > start + count ? start + count : set.size();

        // Unlike subCollection, a class that cannot be instantiated never leads to null here, but
        // the fallback HashSet does not keep iteration order.
        Set<T> newSet = null;
        try {
            newSet = (Set<T>) set.getClass().newInstance();
        } catch (Exception e) {
            // 无法用原类型实例化时退回到 HashSet
            newSet = new HashSet<T>();
        }
        int i = 0;
        int j = 0;
        Iterator<? extends T> iter = set.iterator();
        // Uses the same start and end rules as subCollection: skip start elements, then copy up to
        // end.
        while (iter.hasNext() && i < start) {
            i++;
            iter.next();
        }
        j = i;
        System.out.println();
        while (iter.hasNext() && j < end) {
            newSet.add(iter.next());
            j++;
        }
        return newSet;
    }
}
