package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.VisitRecordExcelDto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A visit record export row with the city it was made in, for the export over several cities.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class VisitRecordExcelDtoPlus extends VisitRecordExcelDto {

    private static final long serialVersionUID = 1L;

    @ExcelColumn("城市")
    private String cityName;
}
