/*
 * Helpers that map a collection while dropping nulls, join one field of each object into a
 * parenthesised list, read a field by name, and turn a Number, or a map value holding one, into
 * Long or Integer with null passed through.
 */
package com.ixtavan.shizi.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseUtils {
  private static final Logger log = LoggerFactory.getLogger(BaseUtils.class);

  /**
   * Null or empty input returns an immutable empty list. Elements mapped to null are dropped, so
   * the result can be shorter than objs.
   */
  public static <R, P> List<R> getList(Collection<P> objs, OneParaActionWithReturn<R, P> action) {
    if (objs == null || objs.isEmpty())
      return Collections.emptyList();
    List<R> result = new ArrayList<R>(objs.size());
    for (P obj : objs) {
      R r = action.doAction(obj);
      if (r == null) {
        continue;
      }
      result.add(r);
    }
    return result;
  }

  public static <T> String getStringArray(List<T> objs, String param) {
    StringBuffer sb = new StringBuffer("(");
    try {
      for (T object : objs) {
        // getDeclaredField sees only fields declared on the element's runtime class, not inherited
        // ones. On any failure the trace is printed and the string built so far is closed.
        // Example: ids 3 and 5 give "(3,5)", and an empty list gives "()".
        Field field = object.getClass().getDeclaredField(param);
        field.setAccessible(true);
        Object id = field.get(object);
        sb.append(id).append(",");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    String ret = sb.toString();
    if (sb.toString().endsWith(",")) {
      ret = sb.substring(0, sb.length() - 1);
    }
    ret += ")";
    return ret;
  }

  @SuppressWarnings("unchecked")
  public static <T, V> V getValue(T obj, String param) {
    V ret = null;
    try {
      Field field = obj.getClass().getDeclaredField(param);
      field.setAccessible(true);
      ret = (V) field.get(obj);
    } catch (Exception e) {
      throw new IllegalArgumentException(e);
    }
    log.info("BaseUtils.getValue:obj:{},param:{},V:{}", obj.toString(), param, ret);
    return ret;
  }

  public static Long getLong(Number num) {
    if (num == null) {
      return null;
    }
    return num.longValue();
  }

  public static Integer getInt(Number num) {
    if (num == null) {
      return null;
    }
    return num.intValue();
  }

  public static Long getLong(Map<String, Object> map, String key) {
    if (map == null) {
      return null;
    }
    // A value that is not a Number makes the cast throw ClassCastException; a missing key gives
    // null.
    return getLong((Number) map.get(key));
  }

  public static Integer getInt(Map<String, Object> map, String key) {
    if (map == null) {
      return null;
    }
    return getInt((Number) map.get(key));
  }

  public static void main(String[] args) {
    String sql =
        "select info.*,ac.mobile,role.source_id from yunying.org_info info, yunying.org_sz_role role where info.auditstatus=1 and role.role_id in (25,28,30,31,32,33,39,48)and";
    System.out.println(sql.substring(0, sql.length() - "and".length()));
  }
}
