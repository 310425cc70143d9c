/*
 * Contract for a tabular result exposing row maps, column definitions and an extra key-value map.
 */
package com.ixtavan.shizi.dto;

import java.util.List;
import java.util.Map;

public interface ListWithColumnDefsDto {

    List<Map<String, Object>> getData();

    List<ColumnDefineDto> getColumnDefs();

    Map<String, Object> getExtra();

}
