/*
 * Holds follow-up rows for a spreadsheet export together with the column layout that goes with
 * them. A static block builds the layout once, when the class loads, as a fixed sequence of
 * columns with a key, a header label and a width. Each instance starts out pointing at that same
 * shared list and carries its own row list, which is handed in through the only constructor.
 */
package com.ixtavan.shizi.dto.crm;

import com.ixtavan.shizi.dto.ColumnDefineDto;
import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class FollowUpListExcelDto implements Serializable {

    private static final long serialVersionUID = -7401133810999981213L;
    /**
     * One list object shared by every instance. Adding to, removing from or editing a column
     * through any instance's getColumnDefs changes the layout for all instances and later exports.
     */
    private static final List<ColumnDefineDto> DEFAULT_COLUMN_DEFS = new ArrayList<ColumnDefineDto>();
    /**
     * Starts as a reference to the shared defaults, not a copy. The Lombok setter only swaps the
     * reference and leaves the shared list untouched.
     */
    private List<ColumnDefineDto> columnDefs = DEFAULT_COLUMN_DEFS;
    private List<FollowUpListExcel> data;


    static {
        // The single variable is reused for each column. Every block must assign a new
        // ColumnDefineDto before setting fields, or the previous column object would be changed
        // and added twice.
        ColumnDefineDto column;
        column = new ColumnDefineDto();
        column.setName("registerStatus");
        column.setDisplay("客户平台注册状态");
        column.setWidth(120);
        // The order of the add calls is the left-to-right column order. All seventeen columns use
        // the same width of 120.
        DEFAULT_COLUMN_DEFS.add(column);

        column = new ColumnDefineDto();
        column.setName("number");
        column.setDisplay("注册ID");
        column.setWidth(120);
        DEFAULT_COLUMN_DEFS.add(column);

        column = new ColumnDefineDto();
        // The key is kept exactly as written here, since keys are matched as plain strings.
        column.setName("cutomerTypeName");
        column.setDisplay("客户类型");
        column.setWidth(120);
        DEFAULT_COLUMN_DEFS.add(column);

        column = new ColumnDefineDto();
        column.setName("customerLevel");
        column.setDisplay("签约意向");
        column.setWidth(120);
        DEFAULT_COLUMN_DEFS.add(column);

        column = new ColumnDefineDto();
        column.setName("customerName");
        column.setDisplay("客户名称");
        column.setWidth(120);
        DEFAULT_COLUMN_DEFS.add(column);

        column = new ColumnDefineDto();
        column.setName("branch");
        column.setDisplay("客户所属运营单位");
        column.setWidth(120);
        DEFAULT_COLUMN_DEFS.add(column);
        column = new ColumnDefineDto();
        column.setName("businessUnitName");
        column.setDisplay("事业部");
        column.setWidth(120);
        DEFAULT_COLUMN_DEFS.add(column);
        column = new ColumnDefineDto();
        column.setName("oceanTypeName");
        column.setDisplay("公私海");
        column.setWidth(120);
        DEFAULT_COLUMN_DEFS.add(column);

        column = new ColumnDefineDto();
        column.setName("followUpTypeName");
        column.setDisplay("跟进类型");
        column.setWidth(120);
        DEFAULT_COLUMN_DEFS.add(column);

        column = new ColumnDefineDto();
        column.setName("sourceName");
        column.setDisplay("来源");
        column.setWidth(120);
        DEFAULT_COLUMN_DEFS.add(column);

        column = new ColumnDefineDto();
        column.setName("followUpTimeDesc");
        column.setDisplay("跟进时间");
        column.setWidth(120);
        DEFAULT_COLUMN_DEFS.add(column);

        column = new ColumnDefineDto();
        column.setName("followUpMidName");
        column.setDisplay("跟进人");
        column.setWidth(120);
        DEFAULT_COLUMN_DEFS.add(column);

        column = new ColumnDefineDto();
        column.setName("followUpStatusName");
        column.setDisplay("跟进进度");
        column.setWidth(120);
        DEFAULT_COLUMN_DEFS.add(column);

        column = new ColumnDefineDto();
        column.setName("address");
        column.setDisplay("地理位置");
        column.setWidth(120);
        DEFAULT_COLUMN_DEFS.add(column);

        column = new ColumnDefineDto();
        column.setName("comment");
        column.setDisplay("跟进内容");
        column.setWidth(120);
        DEFAULT_COLUMN_DEFS.add(column);

        column = new ColumnDefineDto();
        column.setName("isFirst");
        column.setDisplay("是否首次拜访");
        column.setWidth(120);
        DEFAULT_COLUMN_DEFS.add(column);

        column = new ColumnDefineDto();
        column.setName("isKP");
        column.setDisplay("是否KP拜访");
        column.setWidth(120);
        DEFAULT_COLUMN_DEFS.add(column);

    }


    public FollowUpListExcelDto(List<FollowUpListExcel> data) {
        this.data = data;
    }
}
