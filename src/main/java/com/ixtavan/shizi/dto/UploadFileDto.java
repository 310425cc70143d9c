package com.ixtavan.shizi.dto;

import java.io.Serializable;

/**
 * A file uploaded by the ad upload service.
 */
public class UploadFileDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
