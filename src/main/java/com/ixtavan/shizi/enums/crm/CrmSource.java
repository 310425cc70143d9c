/*
 * Names where a CRM request came from, APP or PC, each with a numeric code.
 */
package com.ixtavan.shizi.enums.crm;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Description:CRM请求来源
 *
 */
public enum CrmSource {
    APP(0, "APP"),
    PC(1, "PC"),
    ;

    private int code;
    private String desc;

    private CrmSource(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    private static Map<Integer,CrmSource> _codeMaps = new HashMap<>();

    /**
     * Filled after the constants exist; getCrmSourceByCode returns null for an unknown code or for
     * null, since a HashMap lookup with a null key just finds nothing.
     */
    static
    {
        for (CrmSource crmSource : CrmSource.values())
        {
            _codeMaps.put(crmSource.getCode(), crmSource);
        }
    }

    public static CrmSource getCrmSourceByCode(Integer code)
    {
        return _codeMaps.get(code);
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
