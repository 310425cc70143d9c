/*
 * Holds the figures for a daily-report notice mail (date, expected, actual and missing report
 * counts, and who did not send), plus a counter for placing commas between those names.
 */
package com.ixtavan.shizi.dto.daily;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode
public class DailyNoticeMail {
    private String date;
    private int totalDailyCount;
    private int actualDailyCount;
    private int notSendDailyCount;
    private List<String> notSendDailyUserNameList = new ArrayList<>();

    private int nameCount;

    /**
     * Each call advances nameCount and returns false only when it reaches the list size, so three
     * names give true, true, false. A second pass needs setNameCount(0) or a new object.
     */
    public boolean printComma() {
        nameCount++;
        return nameCount != notSendDailyUserNameList.size();
    }
}
