/*
 * Declares a checked exception with no added fields or constructors beyond the default.
 */
package com.ixtavan.shizi.exception;

public class DaoException extends Exception {

	private static final long serialVersionUID = 6099274925373168846L;

}
