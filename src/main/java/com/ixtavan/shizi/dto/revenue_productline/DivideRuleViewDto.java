package com.ixtavan.shizi.dto.revenue_productline;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The divide rules of a sub product line as a table: column definitions and one row per rule.
 */
@Data
public class DivideRuleViewDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ColumnDefineDto> columnDefs;
    private List<Map<String, Object>> data;
}
