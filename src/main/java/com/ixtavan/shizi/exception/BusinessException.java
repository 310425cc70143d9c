/*
 * Unchecked exception that carries a ResponseError for the caller. The message constructors
 * default the error code to SYSTEM_ERROR, and paramErrorException builds PARAM_ERROR ones.
 */
package com.ixtavan.shizi.exception;

import com.ixtavan.shizi.dto.Response.ErrorCode;
import com.ixtavan.shizi.dto.Response.ResponseError;

/**
 * A request that breaks a business rule (bad parameter, no permission, ...), with the error to
 * hand back to the caller.
 */
public class BusinessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final ResponseError error;

    public BusinessException(ResponseError error) {
        // A null error leaves the exception message null rather than failing here.
        super(error == null ? null : error.getMessage());
        this.error = error;
    }

    public BusinessException(String message) {
        this(new ResponseError(ErrorCode.SYSTEM_ERROR, message));
    }

    public BusinessException(String message, Throwable cause) {
        // The error is built directly instead of chaining to this(...), so that the cause can
        // reach the superclass.
        super(message, cause);
        this.error = new ResponseError(ErrorCode.SYSTEM_ERROR, message);
    }

    public ResponseError getError() {
        return error;
    }

    public static BusinessException paramErrorException() {
        return paramErrorException("参数错误");
    }

    public static BusinessException paramErrorException(String message) {
        return new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, message));
    }
}
