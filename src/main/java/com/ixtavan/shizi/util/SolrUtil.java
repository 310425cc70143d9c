package com.ixtavan.shizi.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Builds solr query strings (filter queries) from fields and values. Values are written as
 * given; a value holding ':' that is not escaped already is quoted (dates, times).
 */
public class SolrUtil {

    /** Matches no document (the OR of nothing). */
    private static final String NOTHING = "-*:*";

    private SolrUtil() {
    }

    /**
     * Which ends of a range belong to it.
     */
    public enum RangeType {
        INCLUDE_BOTTOM_INCLUDE_TOP("[", "]"),
        INCLUDE_BOTTOM_EXCLUDE_TOP("[", "}"),
        EXCLUDE_BOTTOM_INCLUDE_TOP("{", "]"),
        EXCLUDE_BOTTOM_EXCLUDE_TOP("{", "}");

        private final String left;
        private final String right;

        RangeType(String left, String right) {
            this.left = left;
            this.right = right;
        }
    }

    /**
     * field = value, or field != value when equal is false.
     */
    public static class QueryItem {
        private final String field;
        private final Object value;
        private final boolean equal;

        public QueryItem(String field, Object value) {
            this(field, value, true);
        }

        public QueryItem(String field, Object value, boolean equal) {
            this.field = field;
            this.value = value;
            this.equal = equal;
        }

        public String getField() {
            return field;
        }

        public Object getValue() {
            return value;
        }

        public boolean isEqual() {
            return equal;
        }

        @Override
        public String toString() {
            return equal ? SolrUtil.equal(field, value) : SolrUtil.notEqual(field, value);
        }
    }

    private static String value(Object value) {
        String s = String.valueOf(value);
        if (s.indexOf(':') >= 0 && s.indexOf('\\') < 0 && !s.startsWith("\"")) {
            return "\"" + s + "\"";
        }
        return s;
    }

    public static String equal(String field, Object value) {
        return field + ":" + value(value);
    }

    public static String notEqual(String field, Object value) {
        return "-" + equal(field, value);
    }

    /** Documents that have a value in field. */
    public static String include(String field) {
        return field + ":[* TO *]";
    }

    /** Documents without a value in field. */
    public static String exclude(String field) {
        return "-" + include(field);
    }

    /**
     * field in the range from bottom to top; "*" is an open end.
     */
    public static String range(String field, RangeType type, Object bottom, Object top) {
        return field + ":" + type.left + value(bottom) + " TO " + value(top) + type.right;
    }

    public static String notRange(String field, RangeType type, Object bottom, Object top) {
        return "-" + range(field, type, bottom, top);
    }

    /**
     * field equal to any of the values.
     */
    public static String or(String field, Collection<?> values) {
        if (values == null || values.isEmpty()) {
            return NOTHING;
        }
        List<String> items = new ArrayList<String>(values.size());
        for (Object v : values) {
            items.add(value(v));
        }
        return field + ":(" + String.join(" OR ", items) + ")";
    }

    public static String or(String field, Object[] values) {
        if (values == null) {
            return NOTHING;
        }
        List<Object> list = new ArrayList<Object>(values.length);
        for (Object v : values) {
            list.add(v);
        }
        return or(field, list);
    }

    /**
     * Any field equal to its value.
     */
    public static String or(Map<String, ?> fieldValues) {
        if (fieldValues == null || fieldValues.isEmpty()) {
            return NOTHING;
        }
        List<String> items = new ArrayList<String>(fieldValues.size());
        for (Map.Entry<String, ?> e : fieldValues.entrySet()) {
            items.add(equal(e.getKey(), e.getValue()));
        }
        return String.join(" OR ", items);
    }

    /**
     * Any group whose items all hold.
     */
    public static String or(List<List<QueryItem>> groups) {
        if (groups == null || groups.isEmpty()) {
            return NOTHING;
        }
        List<String> items = new ArrayList<String>(groups.size());
        for (List<QueryItem> group : groups) {
            List<String> parts = new ArrayList<String>(group.size());
            for (QueryItem item : group) {
                parts.add(item.equal ? equal(item.field, item.value) : "(*:* " + notEqual(item.field, item.value) + ")");
            }
            items.add("(" + String.join(" AND ", parts) + ")");
        }
        return String.join(" OR ", items);
    }

    /**
     * All the queries together; no query matches every document.
     */
    public static String and(String... queries) {
        if (queries == null || queries.length == 0) {
            return "*:*";
        }
        List<String> items = new ArrayList<String>(queries.length);
        for (String q : queries) {
            items.add(q.startsWith("-") ? "(*:* " + q + ")" : "(" + q + ")");
        }
        return String.join(" AND ", items);
    }

    /**
     * Documents whose to field matches the from field of the documents in fromIndex matching
     * query.
     */
    public static String join(String from, String to, String fromIndex, String query) {
        return "{!join from=" + from + " to=" + to + " fromIndex=" + fromIndex + "}" + query;
    }
}
