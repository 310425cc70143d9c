package com.ixtavan.shizi.dto.request;

import java.io.Serializable;

import lombok.Data;

/**
 * Asks for num sell clues of a clue type.
 */
@Data
public class ReceiveSellClueRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer num;
    private Integer clueType;
}
