/*
 * Describes one configurable item by name, display text, default value and target Type, and
 * converts supplied values to that type. Each shorter constructor chains to the four-argument one,
 * filling omitted parts with empty strings and GsonUtil.TYPE_STRING. One static Gson instance is
 * shared by all items; it does the conversion and is exposed through getGson.
 */
package com.ixtavan.shizi.dto.opportunity.def;

import com.ixtavan.shizi.util.GsonUtil;
import com.google.common.base.MoreObjects;
import com.google.gson.Gson;

import lombok.Data;

import java.io.Serializable;
import java.lang.reflect.Type;

@Data
public class OpportunityDefItemDto implements Serializable {

    private static final long serialVersionUID = -5390646371208532851L;

    private static final Gson gson = new Gson();

    public Gson getGson() {
        return gson;
    }

    private String name;
    private String display;
    private Object defValue;
    private Type valueType;

    public OpportunityDefItemDto() {
        this("", "");
    }

    public OpportunityDefItemDto(String name, String display) {
        this(name, display, "");
    }

    public OpportunityDefItemDto(String name, String display, Object defValue) {
        this(name, display, defValue, GsonUtil.TYPE_STRING);
    }

    public OpportunityDefItemDto(String name, String display, Object defValue, Type valueType) {
        this.name = name;
        this.display = display;
        this.defValue = defValue;
        this.valueType = valueType;
    }

    /**
     * Falls back to defValue when value is null; Guava's firstNonNull throws NullPointerException
     * if both are null. The chosen object's toString text is parsed as JSON into valueType, so any
     * object is converted through its string form.
     */
    public Object value(Object value) {
        Object result = MoreObjects.firstNonNull(value, defValue);
        return gson.fromJson(result.toString(), valueType);
    }
}
