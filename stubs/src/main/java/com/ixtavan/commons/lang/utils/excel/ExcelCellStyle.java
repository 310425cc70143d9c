// Stand-in for the maker's ExcelCellStyle (com.ixtavan.commons.lang.utils.excel): the font colour
// and weight of one Excel cell. Colours are Apache POI colour indexes; a weight of 700 or more
// means a bold font (the weight POI calls bold). The workbook writer reads them through the getters.
package com.ixtavan.commons.lang.utils.excel;

import lombok.Data;
import org.apache.poi.ss.usermodel.IndexedColors;

@Data
public class ExcelCellStyle {

    public static final short COLOR_BLACK = IndexedColors.BLACK.getIndex();
    public static final short COLOR_RED = IndexedColors.RED.getIndex();
    public static final short COLOR_GREEN = IndexedColors.GREEN.getIndex();
    public static final short COLOR_YELLOW = IndexedColors.YELLOW.getIndex();

    /** Weight of a bold font. */
    public static final short BOLD_WEIGHT = 700;

    /** Style of a header cell: bold, default colour. */
    public static final ExcelCellStyle HEAD_STYLE = new ExcelCellStyle();

    static {
        HEAD_STYLE.setBoldWeight(BOLD_WEIGHT);
    }

    /** POI colour index of the font; null keeps the default colour. */
    private Short fontColor;
    /** Font weight; null or under 700 keeps the normal weight. */
    private Short boldWeight;

    public void setFontColor(short fontColor) {
        this.fontColor = fontColor;
    }

    public void setBoldWeight(short boldWeight) {
        this.boldWeight = boldWeight;
    }

    public boolean isBold() {
        return boldWeight != null && boldWeight >= BOLD_WEIGHT;
    }
}
