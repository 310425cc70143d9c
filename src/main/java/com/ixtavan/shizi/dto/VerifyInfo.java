package com.ixtavan.shizi.dto;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The verification of one certificate type: its status and, when refused, the reason.
 */
@Data
@NoArgsConstructor
public class VerifyInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private Integer status;
    private String reason;

    public VerifyInfo(int type, Integer status) {
        this.type = type;
        this.status = status;
    }

    public VerifyInfo(int type, Integer status, String reason) {
        this(type, status);
        this.reason = reason;
    }
}
