package com.ixtavan.shizi.dto.request;

import java.io.Serializable;

import com.ixtavan.shizi.dto.PageDto;

import lombok.Data;

/**
 * Base of the request dtos: the paging of the request.
 */
@Data
public class Request implements Serializable {

    private static final long serialVersionUID = 1L;

    private PageDto pageDto;
}
