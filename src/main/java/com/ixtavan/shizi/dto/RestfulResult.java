package com.ixtavan.shizi.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * Result of a REST call to the main site: code 0 is success, msg tells why not, data is the
 * payload.
 */
@Data
public class RestfulResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;
    private String msg;
    private T data;
}
