/*
 * Declares an empty utility class with no fields or methods.
 */
package com.ixtavan.shizi.util;

public class BeanFillUtil {}
