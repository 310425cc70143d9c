package com.ixtavan.shizi.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on doubles (money), through BigDecimal.
 */
public class ArithUtil {

    /** Scale of a division when none is given. */
    private static final int DEF_DIV_SCALE = 10;

    private ArithUtil() {
    }

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * value * 100 rounded to a whole number (yuan to cents); null stays null.
     */
    public static Integer mul100Value(Double value) {
        if (value == null) {
            return null;
        }
        return new BigDecimal(Double.toString(value)).multiply(BigDecimal.valueOf(100))
                .setScale(0, RoundingMode.HALF_UP).intValue();
    }

    /** value / 100 (cents to yuan); null reads as 0. */
    public static Double div100ValueByLong(Long value) {
        return value == null ? 0d : BigDecimal.valueOf(value).movePointLeft(2).doubleValue();
    }

    /** value / 100 (cents to yuan); null reads as 0. */
    public static Double div100ValueByInteger(Integer value) {
        return value == null ? 0d : BigDecimal.valueOf(value.longValue()).movePointLeft(2).doubleValue();
    }

    public static double div(double v1, double v2) {
        return div(v1, v2, DEF_DIV_SCALE);
    }

    /**
     * v1 / v2 rounded half up to scale decimals.
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale,
                RoundingMode.HALF_UP).doubleValue();
    }
}
