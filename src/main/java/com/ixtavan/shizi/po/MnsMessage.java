package com.ixtavan.shizi.po;

import lombok.Data;

/**
 * A stored queue message of yunying.sz_mns_message: its type and body text, kept until it is solved.
 */
@Data
public class MnsMessage {
    private Integer id;
    private Integer type;
    private String message;
}
