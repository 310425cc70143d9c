/*
 * Carries a settable fixSql string, which the check classes here extend.
 */
package com.ixtavan.shizi.dto.check;

import lombok.Data;

@Data
public class DataCheck {
    private String fixSql;
}
