package com.ixtavan.shizi.exception;

import com.ixtavan.shizi.dto.Response.ResponseError;

/**
 * A failure of the system (a store or remote call), with the error to hand back to the caller.
 */
public class SystemException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final ResponseError error;

    public SystemException(ResponseError error) {
        super(error == null ? null : error.getMessage());
        this.error = error;
    }

    public ResponseError getError() {
        return error;
    }
}
