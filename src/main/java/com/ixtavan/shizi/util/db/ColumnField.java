/*
 * Marks a field with a required column name, kept at runtime so reflection can read it.
 */
package com.ixtavan.shizi.util.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColumnField {
	public String columnName();
}
