package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.commons.lang.utils.excel.ExcelCellStyle;
import com.ixtavan.shizi.conf.CustomerConstant;
import com.ixtavan.shizi.dto.ClueDetailDto;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.util.GenericsUtils;
import com.ixtavan.shizi.util.ReflectionUtil;

import java.util.Date;
import java.util.Map;

public class SellClueAllInfoExporter implements Excelable<ClueDetailDto> {

    public static final ExcelCell[] FIELDS_NAME = { new ExcelCell("线索电话", ExcelCellStyle.HEAD_STYLE), new ExcelCell("线索名称", ExcelCellStyle.HEAD_STYLE),
            new ExcelCell("线索类型", ExcelCellStyle.HEAD_STYLE), new ExcelCell("线索地址", ExcelCellStyle.HEAD_STYLE), new ExcelCell("线索当前跟进人", ExcelCellStyle.HEAD_STYLE),
            new ExcelCell("线索创建人", ExcelCellStyle.HEAD_STYLE), new ExcelCell("线索创建时间", ExcelCellStyle.HEAD_STYLE), new ExcelCell("线索最近一次转交人", ExcelCellStyle.HEAD_STYLE),
            new ExcelCell("线索最近一次", ExcelCellStyle.HEAD_STYLE), new ExcelCell("线索状态", ExcelCellStyle.HEAD_STYLE), new ExcelCell("最近一次转交人", ExcelCellStyle.HEAD_STYLE),
            new ExcelCell("最近一次转交时间", ExcelCellStyle.HEAD_STYLE), new ExcelCell("备注", ExcelCellStyle.HEAD_STYLE), new ExcelCell("最后一条跟进记录", ExcelCellStyle.HEAD_STYLE) };

    @Override
    public ExcelCell[] exportRowName() {
        return FIELDS_NAME;
    }

    /*
     * Enum fields replaced by their display text:
     * type→线索类型
     * status→线索状态
     * sourceType→来源类型
     */
    @Override
    public ExcelCell[] exportRowValue(ClueDetailDto row) {
        ExcelCell[] values = new ExcelCell[FIELDS_NAME.length];
        // 线索类型
        String type = CustomerConstant.getClueStringByClueType(row.getClueType(), row.getType());
        String clueStatus = CustomerConstant.getClueStringByClueStatus(row.getStatus(), true);
        String sourceType = CustomerConstant.getSourceFrom(row.getSourceType());
        // The order of these names sets the column order, with name i filling cell i under header i
        // of FIELDS_NAME. The list must stay at 14 entries, one per header, or the array write
        // overflows.
        String filedNamesBySort = "mobile,name,type,address,operator,addRoleName,createTime,lastShiftOperator,lastOptDate,status,"
                + "lastShiftOperator,lastShiftTime,memo,lastOptInfo";
        String[] filedNames = filedNamesBySort.split(",");
        Map<String, Object> fieldValueMapper = ReflectionUtil.getFieldValueMapper(row, filedNames);
        // These puts run after reflection, so the display text replaces the raw values read from
        // the row.
        fieldValueMapper.put("type", type);
        fieldValueMapper.put("status", clueStatus);
        fieldValueMapper.put("sourceType", sourceType);

        setValues(values, fieldValueMapper, filedNames);
        return values;
    }

    /**
     * Writes one cell per field name in list order. A name with no map entry yields a cell built
     * from null.
     */
    private void setValues(ExcelCell[] values, Map<String, Object> fieldValueMapper, String... fieldNames) {
        int i = 0;
        if (GenericsUtils.notNullAndEmpty(fieldNames)) {
            for (String fieldName : fieldNames) {
                Object value = fieldValueMapper.get(fieldName);
                // These fields are read as Long milliseconds since the epoch and written as Excel
                // date cells; a clue without such a time gets an empty cell. All other fields are
                // wrapped as they are.
                if (value != null && (fieldName.equals("createTime") || fieldName.equals("lastOptDate")
                        || fieldName.equals("lastShiftTime"))) {
                    values[i] = ExcelUtils.createExcelDate(new Date((Long) value));
                } else {
                    values[i] = new ExcelCell(value);
                }
                i++;
            }
        }
    }

}
