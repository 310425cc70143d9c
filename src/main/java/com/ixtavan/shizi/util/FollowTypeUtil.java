/*
 * Op types at or above 100 count as follow types; covertToFollowType strips that offset, so 105
 * becomes 5 while 42 stays 42.
 */
package com.ixtavan.shizi.util;

public class FollowTypeUtil {

    /** 跟进类型的偏移量，大于等于该值的操作类型视为跟进类型 */
    public static final int BASE_VALUE = 100;

    public static boolean isFollowType(int opType) {
        if (opType >= BASE_VALUE) {
            return true;
        }
        return false;
    }

    public static int covertToFollowType(int opType) {
        if (isFollowType(opType)) {
            return opType - BASE_VALUE;
        }
        return opType;
    }
}
