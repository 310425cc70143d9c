package com.ixtavan.shizi.dto.request;

import java.io.Serializable;

import lombok.Data;

/**
 * A changed contact of a sell clue (leadsId).
 */
@Data
public class ModContactRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long leadsId;
    private Integer contactType;
    private String contact;
    private String mobile;
}
