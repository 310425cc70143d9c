/*
 * Ranks managers from diamond down to default, with values spaced by ten, and maps a stored value
 * back to its rank.
 */
package com.ixtavan.shizi.enums.commission;

import java.util.HashMap;
import java.util.Map;

/*
    经理：钻石》金牌》银牌》铜牌
 */
public enum ManagerLevel {
    DIAMOND(40, "钻石"),
    GOLD(30, "金牌"),
    SILVER(20, "银牌"),
    BRONZE(10, "铜牌"),
    DEFAULT(0, "默认"),
    ;

    private final int value;
    private final String description;

    /**
     * The nested holder lets each constant's constructor register itself, because enum
     * constructors cannot use the enum's own static fields.
     */
    static class Holder {
        static final Map<Integer, ManagerLevel> map = new HashMap<>();
    }

    ManagerLevel(int value, String description) {
        this.value = value;
        this.description = description;
        Holder.map.put(value, this);
    }

    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns null for a null or unknown value, for example from(25).
     */
    public static ManagerLevel from(Integer value) {
        return Holder.map.get(value);
    }
}
