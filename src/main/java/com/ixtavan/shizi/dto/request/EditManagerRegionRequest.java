package com.ixtavan.shizi.dto.request;

import java.io.Serializable;
import java.util.Collection;

import lombok.Data;

/**
 * The areas a manager (mid) manages, changed by an operator who confirms with credentials.
 */
@Data
public class EditManagerRegionRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer mid;
    private Collection<Long> areaIds;
    private String credentials;
}
