/*
 * Collects shared column keys for revenue statistics tables as interface constants, which Java
 * makes implicitly public, static and final; the string values are the keys themselves, and the
 * int values are column widths.
 */
package com.ixtavan.shizi.dto.statistics;

public interface RevenueColumns {

    String DISPLAY = "display";
    String TYPE = "type";
    String TYPE2 = "type2";
    String SOURCE = "source";
    String REVENUE = "revenue";
    String ORDER_TYPE = "orderType";
    String DEPOSIT = "deposit";
    String PERCENT = "percent";
    String NAME = "name";
    String NAME1 = "name1";
    String NAME2 = "name2";
    String NAME3 = "name3";
    String NAME4 = "name4";
    String NOTE = "note";
    String COUNT = "count";
    String AREA = "area";
    String ID = "id";
    String ID1 = "id1";
    String RELATE_ID = "relateId";
    String PAY_CLASS = "payClass";
    String TIME = "time";
    String TIME2 = "time2";
    String START_TIME = "startTime";
    String END_TIME = "endTime";

    /**
     * The constant names drop the id suffix that the keys carry, so M5 maps to "m5id".
     */
    String M5 = "m5id";
    String M4 = "m4id";
    String M3 = "m3id";
    String M2 = "m2id";
    String M1 = "m1id";
    String MID = "mid";

    String CONTAIN_LOWER = "containLower";

    String RANK = "rank";
    String LAST_RANK = "lastRank";
    String RANK_CHANGE = "rankChange";

    /**
     * Widths are plain ints with no unit given here; several kinds share a value, such as
     * DATE_WIDTH and REVENUE_WIDTH, both at 100.
     */
    int PURCHASEID_WIDTH = 180;
    int DATE_WIDTH = 100;
    int TYPE_WIDTH = 110;
    int REVENUE_WIDTH = 100;
    int NAME_WIDTH = 90;
    int NUMBER_WIDTH = 110;
    int NICKNAME_WIDTH = 180;
}
