/*
 * Business units with a numeric value, a short name and a Chinese description, each resolvable
 * through maps the constructor fills. Only genshuixue, tianxiao and shangxueyuan own a bit
 * position, so a set of them fits in an int bitmask: getBizUintsDecimal packs names into that int,
 * and getBizUnits unpacks it back into constants in bit order. The static block builds a list and
 * a name-to-description map of every unit except ALL.
 */
package com.ixtavan.shizi.enums.statistics;

import com.ixtavan.shizi.dto.statistics.BusinessUnitDto;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum IxtavanStatBusinessUnit {

    ALL(0, "all", "全部"),
    GEN_SHUI_XUE(1, "genshuixue", "跟谁学事业群"),
    TIAN_XIAO(2, "tianxiao", "天校事业部"),
    SHANG_XUE_YUAN(3, "shangxueyuan", "商学院事业部"),
    IXTAVAN_CLOUD(5, "baijiacloud", "百家云事业部"),
    OTHER(999, "other", "其它");

    private final static Logger logger = LoggerFactory.getLogger(IxtavanStatBusinessUnit.class);

    private int value;
    private String name;
    private String description;

    private static final Map<String, String> divisionDescByName = new HashMap<String, String>();

    private static final List<BusinessUnitDto> businessUnitList = Lists.newArrayList();

    /**
     * 事业部与其在bitset中的位置
     */
    private static final LinkedHashMap<String, Integer> BUSINESS_UNITS = new LinkedHashMap<String, Integer>() {
        private static final long serialVersionUID = -8790076798098429243L;

        {
            // Insertion order must agree with these bit values, since getBizUnitsFromBitSet walks
            // the keys in order with a running counter as the bit index; IXTAVAN_CLOUD, OTHER and
            // ALL get no bit.
            put(GEN_SHUI_XUE.getName(), 0);
            put(TIAN_XIAO.getName(), 1);
            put(SHANG_XUE_YUAN.getName(), 2);
        }
    };

    /**
     * An enum constructor may not read the enum's own non-constant static fields, so each constant
     * registers in the nested Holder, whose maps are created when the first constructor touches
     * it; all three lookups return null on a miss.
     */
    private IxtavanStatBusinessUnit(int value, String name, String description) {
        this.value = value;
        this.name = name;
        this.description = description;
        Holder.map.put(value, this);
        Holder.nameBUMap.put(name, this);
        Holder.descriptionMap.put(description, this);
    }

    public static IxtavanStatBusinessUnit from(Integer value) {
        return Holder.map.get(value);
    }

    public static IxtavanStatBusinessUnit from(String name) {
        return Holder.nameBUMap.get(name);
    }

    public static IxtavanStatBusinessUnit fromDescription(String description) {
        return Holder.descriptionMap.get(description);
    }

    static class Holder {

        static final Map<Integer, IxtavanStatBusinessUnit> map = new HashMap<Integer, IxtavanStatBusinessUnit>();

        static final Map<String, IxtavanStatBusinessUnit> nameBUMap = new HashMap<String, IxtavanStatBusinessUnit>();

        static final Map<String, IxtavanStatBusinessUnit> descriptionMap = new HashMap<String, IxtavanStatBusinessUnit>();
    }

    static {
        // Runs after the constants and the fields above exist; skipping ALL leaves five entries,
        // in declaration order, in both the list and the map.
        for (IxtavanStatBusinessUnit businessUnit : IxtavanStatBusinessUnit.values()) {
            if (!businessUnit.equals(ALL)) {
                divisionDescByName.put(businessUnit.getName(), businessUnit.getDescription());
                businessUnitList.add(BusinessUnitDto.create(businessUnit.getValue(), businessUnit.getDescription()));
            }
        }
    }

    public static List<BusinessUnitDto> getBusinessUnitList() {
        return Collections.unmodifiableList(businessUnitList);
    }

    public static Map<String, String> getBizUnitInfoMap() {
        // Returns a fresh copy, so callers may change it without touching the shared map.
        Map<String, String> result = Maps.newHashMap(divisionDescByName);
        return result;
    }

    public static List<String> getNames(List<IxtavanStatBusinessUnit> bizUnits) {
        if (CollectionUtils.isEmpty(bizUnits)) {
            return Collections.emptyList();
        }
        // Lists.transform gives a lazy view: each name is read from bizUnits on access, so later
        // changes to that list show through.
        return Lists.transform(bizUnits, new Function<IxtavanStatBusinessUnit, String>() {
            @Override
            public String apply(IxtavanStatBusinessUnit bizUnit) {
                return bizUnit.getName();
            }
        });
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public static List<IxtavanStatBusinessUnit> getBizUnitsFromBitSet(BitSet bitSet) {
        // size() is the BitSet's capacity in bits, not its count of set bits; one long gives 64,
        // which passes, and a null bitSet throws NullPointerException here.
        Preconditions.checkArgument(bitSet.size() > BUSINESS_UNITS.size(), "business units bitset's size can not lower than BUSINESS");
        List<IxtavanStatBusinessUnit> businessUnits = new ArrayList<IxtavanStatBusinessUnit>();
        int i = 0;
        for (String businessUnitName : BUSINESS_UNITS.keySet()) {
            // Bit i selects the i-th name; e.g. bits 0 and 2 give [GEN_SHUI_XUE, SHANG_XUE_YUAN],
            // and bits 3 and above are ignored.
            if (bitSet.get(i)) {
                businessUnits.add(from(businessUnitName));
            }
            i++;
        }
        return businessUnits;
    }

    public static List<IxtavanStatBusinessUnit> getBizUnits(Integer bizUnits) {
        // Zero, negatives and null give an empty list; e.g. 6 (binary 110) sets bits 1 and 2,
        // giving [TIAN_XIAO, SHANG_XUE_YUAN].
        if (bizUnits == null || bizUnits <= 0) {
            return Collections.emptyList();
        }
        BitSet bitSet = BitSet.valueOf(new long[] {bizUnits});
        return getBizUnitsFromBitSet(bitSet);
    }

    public static BitSet getBitsetByBizUnitNameList(List<String> names) {
        BitSet bitSet = new BitSet(32);
        // Null or empty names leave the set empty; duplicates set the same bit again, and names
        // without a bit, such as IXTAVAN_CLOUD's, are logged and skipped.
        if (CollectionUtils.isNotEmpty(names)) {
            for (String name : names) {
                if (BUSINESS_UNITS.containsKey(name)) {
                    bitSet.set(BUSINESS_UNITS.get(name), true);
                } else {
                    logger.warn("business unit name: {} is not recognizable.", name);
                }
            }
        }
        return bitSet;
    }

    public static int getBizUintsDecimal(List<String> names) {
        BitSet bitSet = IxtavanStatBusinessUnit.getBitsetByBizUnitNameList(names);
        // The empty check matters because toLongArray() of an empty BitSet has length 0, so
        // indexing [0] would throw; e.g. ["genshuixue", "tianxiao"] gives 3.
        if (bitSet == null || bitSet.isEmpty()) {
            return 0;
        }

        return new Long(bitSet.toLongArray()[0]).intValue();
    }
}
