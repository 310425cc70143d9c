package com.ixtavan.shizi.exception;

/**
 * More rows than the limit allow (an export too large).
 */
public class ExceedLimitException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int limit;

    public ExceedLimitException(int limit, String message) {
        super(message);
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }
}
