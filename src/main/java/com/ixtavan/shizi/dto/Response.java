package com.ixtavan.shizi.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * Result of a handler or service call: a status code, the data, and the error when the call did
 * not succeed. A new Response is OK.
 */
@Data
public class Response implements Serializable {

    private static final long serialVersionUID = 1L;

    private int status = ResponseStatus.OK.getCode();
    private Object data;
    private ResponseError error;
    private PageDto pageDto;

    public Response() {
    }

    public Response(ResponseStatus status, Object data) {
        this.status = status.getCode();
        this.data = data;
    }

    public Response(ResponseStatus status, Object data, ResponseError error) {
        this(status, data);
        this.error = error;
    }

    /**
     * An error message; its code is the status set before.
     */
    public void setError(String message) {
        ResponseError e = new ResponseError();
        e.setCode(status);
        e.setMessage(message);
        this.error = e;
    }

    public void setError(ResponseError error) {
        this.error = error;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatus(Status status) {
        this.status = status.getCode();
    }

    public void setStatus(ResponseStatus status) {
        this.status = status.getCode();
    }

    /** Status codes of the web handlers. */
    public enum Status {
        OK(200), PARAM_ERROR(400), NO_PERMISSION(403), FAIL(409), SYSTEM_ERROR(500);

        private final int code;

        Status(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /** Status codes of the service results. */
    public enum ResponseStatus {
        OK(200), BUSINESS_ERROR(400), SYSTEM_ERROR(500);

        private final int code;

        ResponseStatus(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /** Kinds of error a ResponseError carries. */
    public enum ErrorCode {
        PARAM_ERROR(400), NO_PERMISSION(403), SYSTEM_ERROR(500);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    @Data
    public static class ResponseError implements Serializable {

        private static final long serialVersionUID = 1L;

        private int code;
        private String message;

        public ResponseError() {
        }

        public ResponseError(ErrorCode errorCode, String message) {
            this.code = errorCode.getCode();
            this.message = message;
        }
    }
}
