/*
 * One constant, NewTimeType, holding the private nested value TimeTypeSatge.TimeType, with no
 * accessor.
 */
package com.ixtavan.shizi.enums;

public enum NewTimeType {
    NewTimeType(TimeTypeSatge.TimeType);
    private TimeTypeSatge timeType;
    private NewTimeType(TimeTypeSatge timeType){
        this.timeType = timeType;
    }
    private enum TimeTypeSatge {
        TimeType, CUSTOMIZE;
    }
}
