/*
 * Exports SellClueInfoExcelDto rows, adding no members beyond those of AbstractExpoter.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.SellClueInfoExcelDto;

public class SellClueAllInfoExporter2 extends AbstractExpoter<SellClueInfoExcelDto>{
}
