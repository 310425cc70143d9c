/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixtavan.shizi;

public class Test {
}
