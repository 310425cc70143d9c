package com.ixtavan.shizi.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats revenue amounts, which are kept in fen, as yuan text.
 */
public final class RevenueFormatUtils {

    private RevenueFormatUtils() {
    }

    /**
     * Fen to yuan with two decimals and without grouping, so the text parses back as a number:
     * 12345 gives "123.45", 12300 gives "123.00", null gives "0.00".
     */
    public static String format(Long revenue) {
        if (revenue == null) {
            return "0.00";
        }
        return BigDecimal.valueOf(revenue, 2).toPlainString();
    }

    /**
     * The share of revenue in total as a percentage with two decimals, e.g. 25 of 200 gives
     * "12.50%". A zero total gives "0.00%".
     */
    public static String formatRatio(long revenue, long total) {
        if (total == 0L) {
            return "0.00%";
        }
        BigDecimal ratio = BigDecimal.valueOf(revenue).multiply(BigDecimal.valueOf(100))
                .divide(BigDecimal.valueOf(total), 2, RoundingMode.HALF_UP);
        return ratio.toPlainString() + "%";
    }
}
