package com.ixtavan.shizi.po;

import lombok.Data;

/**
 * A row of yunying.sz_conf: a named setting (name, value) of a manager (mid).
 */
@Data
public class SzConf {
    private Integer mid;
    private String key;
    private String value;
}
