package com.ixtavan.shizi.util;

import java.util.List;

/**
 * Joins SQL parts into one statement.
 */
public class SqlMaker {

    private SqlMaker() {
    }

    /**
     * The parts in the given order (1-based positions in parts), e.g. makerSql(parts, 1, 2, 3, 4)
     * for select, from, where and order by.
     */
    public static String makerSql(List<? extends CharSequence> parts, int... order) {
        StringBuilder sql = new StringBuilder();
        for (int position : order) {
            sql.append(parts.get(position - 1));
        }
        return sql.toString();
    }
}
