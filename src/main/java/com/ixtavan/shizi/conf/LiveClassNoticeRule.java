/*
 * Assigns a notice level, A or B, to a live class from lookup tables: a free class is graded by
 * student count alone, and a paid class by student count and money together.
 */
package com.ixtavan.shizi.conf;

import java.math.BigDecimal;

public class LiveClassNoticeRule {
    public static final char LEVEL_A = 'A';
    public static final char LEVEL_B = 'B';

    private static final char[] FREE_CLASS_RULE = new char[] { 'A', 'A', 'B', 'B', 'B' };
    private static final int[] FREE_CLASS_STUDENTS_RANG = new int[] { 100, 200, 500, 1000 };

    private static final char[][] FEE_CLASS_RULE = new char[][] { { 'A', 'A', 'A', 'A', 'A', 'A' },
            { 'A', 'A', 'B', 'B', 'B', 'B' }, { 'A', 'B', 'B', 'B', 'B', 'B' }, { 'A', 'B', 'B', 'B', 'B', 'B' },
            { 'B', 'B', 'B', 'B', 'B', 'B' } };
    private static final int[] FEE_CLASS_STUDENTS_RANG = new int[] { 30, 50, 100, 500 };
    private static final int[] FEE_CLASS_MONEY_RANG = new int[] { 10, 50, 100, 300, 500 };

    /**
     * The index counts the thresholds at or below studentNum (0 to 4), matching the five rule
     * entries; 150 students give index 1, level A, and 250 give index 2, level B.
     */
    public static char getFreeClassLevel(int studentNum) {
        int i = 0;
        for (int stuNumRange : FREE_CLASS_STUDENTS_RANG) {
            if (studentNum < stuNumRange) {
                return FREE_CLASS_RULE[i];
            }
            i++;
        }
        return FREE_CLASS_RULE[i];
    }

    /**
     * Row i counts student thresholds passed (0 to 4) and column j money thresholds passed (0 to
     * 5); main's 50 students and money 50 give i 2, j 2, level B.
     */
    public static char getFeeClassLevel(int studentNum, BigDecimal money) {
        int i = 0, j = 0;
        for (int stuNumRange : FEE_CLASS_STUDENTS_RANG) {
            if (studentNum < stuNumRange) {
                break;
            }
            i++;
        }
        for (int moneyRange : FEE_CLASS_MONEY_RANG) {
            if (money.compareTo(new BigDecimal(moneyRange)) < 0) {
                break;
            }
            j++;
        }
        return FEE_CLASS_RULE[i][j];
    }

    public static void main(String[] args) {
        System.out.println(getFeeClassLevel(50, new BigDecimal(50)));
    }
}
