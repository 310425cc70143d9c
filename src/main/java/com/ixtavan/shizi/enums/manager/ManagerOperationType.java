/*
 * Two operation constants with numeric codes. A lazily loaded holder class builds a read-only
 * code-to-constant map the first time getByCode runs.
 */
package com.ixtavan.shizi.enums.manager;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Map;

public enum ManagerOperationType {
    ADD(1, "添加"), MOD(2, "编辑");

    private int code;
    private String desc;

    ManagerOperationType(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Ignores the constant it is called on and looks the code up in the shared holder map; a code
     * such as 3 returns null.
     */
    public ManagerOperationType getByCode(Integer code) {
        return Holder.mapByCode.get(code);
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    private static class Holder {
        private static Map<Integer, ManagerOperationType> mapByCode;

        static {
            // Builds a local map sized for the number of constants, then publishes it wrapped as
            // unmodifiable so callers cannot change it.
            Map<Integer, ManagerOperationType> mapByCode = Maps.newHashMapWithExpectedSize(ManagerOperationType.values().length);
            for (ManagerOperationType m : ManagerOperationType.values()) {
                mapByCode.put(m.getCode(), m);
            }
            Holder.mapByCode = Collections.unmodifiableMap(mapByCode);
        }
    }
}
