/*
 * Exports VisitRecordExcelDto rows, adding no members beyond those of AbstractExpoter.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.VisitRecordExcelDto;

public class VisitRecordExporter extends AbstractExpoter<VisitRecordExcelDto> {

}
