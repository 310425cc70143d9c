/*
 * Converts a string to a boxed Integer, Byte, Float, Character, Double or Long, chosen by a Class
 * argument. The two StringToNumber overloads differ only in the message of the RuntimeException
 * thrown when parsing fails.
 */
package com.ixtavan.shizi.util;

/**
* 记录类型转换方法
* 
* 
*/
public class NumerUtils {

    /**
     * 将字符串转换为数字
     * @param <T>
     * @param numicStr
     * @param numicClass
     * @return
     */
    public static <T> T StringToNumber(String numicStr, Class<T> numicClass) {
        // Returns null when GenericsUtils.isNullOrEmpty flags either argument, and also for any
        // class outside the six handled.
        if (GenericsUtils.isNullOrEmpty(numicStr) || GenericsUtils.isNullOrEmpty(numicClass)) {
            return null;
        }
        Object num = null;
        try {
            // Strings are parsed as given, without trimming, so " 12" fails; an out-of-range value
            // such as "128" for Byte also raises NumberFormatException, which becomes a
            // RuntimeException.
            if (numicClass == Integer.class) {
                num = Integer.parseInt(numicStr);
                return (T) num;
            } else if (numicClass == Byte.class) {
                num = Byte.parseByte(numicStr);
                return (T) num;
            } else if (numicClass == Float.class) {
                num = Float.parseFloat(numicStr);
                return (T) num;
            } else if (numicClass == Character.class) {
                // Character takes the first character and never fails to parse, so "12" yields
                // '1'.
                num = numicStr.charAt(0);
                return (T) num;
            } else if (numicClass == Double.class) {
                num = Double.parseDouble(numicStr);
                return (T) num;
            } else if (numicClass == Long.class) {
                num = Long.parseLong(numicStr);
                return (T) num;
            } else {
                return null;
            }
        } catch (NumberFormatException e) {
            throw new RuntimeException("将字符串转换为指定类型对象的时候发生异常！");
        }

    }
    
    /**
     * 将字符串转换为数字
     * @param <T>
     * @param numicStr
     * @param numicClass
     * @return
     */
    public static <T> T StringToNumber(String numicStr, Class<T> numicClass, String errorMessage) {
        if (GenericsUtils.isNullOrEmpty(numicStr) || GenericsUtils.isNullOrEmpty(numicClass)) {
            return null;
        }
        Object num = null;
        try {
            if (numicClass == Integer.class) {
                num = Integer.parseInt(numicStr);
                return (T) num;
            } else if (numicClass == Byte.class) {
                num = Byte.parseByte(numicStr);
                return (T) num;
            } else if (numicClass == Float.class) {
                num = Float.parseFloat(numicStr);
                return (T) num;
            } else if (numicClass == Character.class) {
                num = numicStr.charAt(0);
                return (T) num;
            } else if (numicClass == Double.class) {
                num = Double.parseDouble(numicStr);
                return (T) num;
            } else if (numicClass == Long.class) {
                num = Long.parseLong(numicStr);
                return (T) num;
            } else {
                return null;
            }
        } catch (NumberFormatException e) {
            // Only NumberFormatException is rewrapped, here with the caller's message.
            throw new RuntimeException(errorMessage);
        }

    }

    /**
     * test
     * @param args
     */
    public static void main(String[] args) {
        // Unboxing into int throws NullPointerException if the conversion returns null.
        int ret = StringToNumber("123453", Integer.class);
        System.out.println(ret);
    }

}
