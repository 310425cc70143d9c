/*
 * Organization types with numeric codes and Chinese labels, looked up by code or by label through
 * two maps built once when the enum loads; each lookup falls back to UNKNOWN.
 */
package com.ixtavan.shizi.enums.org;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Maps;

import java.util.Map;

public enum OrgType {
    UNKNOWN(0, "未知"),
    STUDIO(1, "工作室"),
    COMPANY(2, "公司"),
    SCHOOL(3, "学校");

    /**
     * Filled by the static block below, after all constants exist; no method here changes either
     * map afterwards.
     */
    private static final Map<Integer, OrgType>  CODE_MAP  = Maps.newHashMapWithExpectedSize(values().length);
    private static final Map<String, OrgType>  LABEL_MAP = Maps.newHashMapWithExpectedSize(values().length);

    static {
        for (OrgType obj : values()) {
            CODE_MAP.put(obj.getCode(), obj);
            LABEL_MAP.put(obj.getLabel(), obj);
        }
    }

    private int code;
    private String label;

    OrgType(int code, String source) {
        this.code = code;
        this.label = source;
    }

    public int getCode() {
        return code;
    }

    public String getLabel () {
        return label;
    }

    /**
     * Counts the types other than UNKNOWN: four constants minus one gives 3.
     */
    public static Integer validSize() {
        return OrgType.values().length - 1;
    }

    /**
     * Overloads the built-in valueOf(String), which takes a constant name and throws on a miss;
     * here a null or unknown code gets UNKNOWN.
     */
    public static OrgType valueOf(Integer code) {
        return MoreObjects.firstNonNull(CODE_MAP.get(code), UNKNOWN);
    }

    public static String getDescByCode(Integer code) {
        return valueOf(code).getLabel();
    }

    public static OrgType getByLabel(String label) {
        return MoreObjects.firstNonNull(LABEL_MAP.get(label), UNKNOWN);
    }
}
