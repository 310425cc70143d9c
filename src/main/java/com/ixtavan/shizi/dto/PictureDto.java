package com.ixtavan.shizi.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * A picture with its title (such as a certificate).
 */
@Data
public class PictureDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String url;
}
