/*
 * Lists reasons for quitting a lead, with DEF as a code-0 entry with empty text, and resolves a
 * code to its reason through an immutable map.
 */
package com.ixtavan.shizi.enums.crm;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Map;

public enum QuitReason {
    DEF(0,""),
    GET_ERROR(1,"线索还未跟进过，领取错了。"),
    HAVE_ACCOUNT(2,"线索重复，用户已注册。"),
    ERROR_NUMBER(3,"电话是空号。"),
    NO_RESPONSE(4,"无人接听，联系不上。"),
    NOT_TEACHER(5,"线索信息错误，不是老师/机构。"),
    LOCATION_ERROR(6,"所在地错误，不是当地老师。"),
    /**
     * The trailing escape characters are part of the text getDesc returns, so exact comparisons
     * against this description must include them.
     */
    NO_INTENTION(7,"电话能接通，但用户没有意愿。\u200b\u200b"),
    ;

    /**
     * Built after all constants exist; uniqueIndex throws on a repeated code.
     */
    private static final Map<Integer,QuitReason> VALUE_MAP = ImmutableMap.copyOf(Maps.uniqueIndex(Lists.newArrayList(QuitReason.values()),
            new Function<QuitReason, Integer>() {
                @Override
                public Integer apply(QuitReason input) {
                    return input.getCode();
                }
            }));
    private int code;
    private String desc;

    QuitReason(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * valueOf(0) gives DEF; unknown codes give null.
     */
    public static QuitReason valueOf(int code) {
        return VALUE_MAP.get(code);
    }
}
