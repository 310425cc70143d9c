package com.ixtavan.shizi.dto.request;

import java.io.Serializable;

import lombok.Data;

/**
 * A follow-up record added to a sell clue: its type (visit type), follow status and text.
 */
@Data
public class AddOptRecordRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long clueId;
    private Integer type;
    private Integer status;
    private String optInfo;
}
