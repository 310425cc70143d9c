package com.ixtavan.shizi.dto;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A shown value with a status and the tips shown when hovering over it.
 */
@Data
@NoArgsConstructor
public class HoverObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String value;
    private Integer status;
    private Object tips;

    public HoverObj(String value, Integer status) {
        this.value = value;
        this.status = status;
    }

    public HoverObj(String value, Integer status, Object tips) {
        this(value, status);
        this.tips = tips;
    }
}
