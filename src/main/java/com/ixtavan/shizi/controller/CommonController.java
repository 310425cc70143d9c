package com.ixtavan.shizi.controller;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the handlers: writes a list of dtos to the response as an Excel workbook.
 */
public abstract class CommonController<T> {

    private static final Logger LOG = LoggerFactory.getLogger(CommonController.class);

    /**
     * One sheet: a header row of names, then one row per item with the value of each field (read
     * through its getter) as text; fields and names go by index.
     */
    protected void exportToExcel(HttpServletRequest request, HttpServletResponse response, List<T> data,
            String[] fields, String[] names) {
        response.setContentType("application/vnd.ms-excel");
        response.setHeader("Content-Disposition", "attachment; filename=export.xls");
        try (Workbook workbook = new HSSFWorkbook()) {
            Sheet sheet = workbook.createSheet();
            Row row = sheet.createRow(0);
            for (int i = 0; i < names.length; i++) {
                row.createCell(i).setCellValue(names[i]);
            }
            int rowNum = 1;
            if (data != null) {
                for (T item : data) {
                    row = sheet.createRow(rowNum++);
                    for (int i = 0; i < fields.length; i++) {
                        Object value = PropertyUtils.getProperty(item, fields[i]);
                        row.createCell(i).setCellValue(value == null ? "" : value.toString());
                    }
                }
            }
            OutputStream out = response.getOutputStream();
            workbook.write(out);
            out.flush();
        } catch (IOException | ReflectiveOperationException e) {
            LOG.error("Error while export to excel", e);
            throw new IllegalStateException("Error while export to excel", e);
        }
    }
}
