/*
 * Lists business units and converts between their integer values, names, descriptions and a
 * bit-mask form. Constructors fill the Holder lookup maps, and the static block then builds a list
 * and a description map that leave out ALL. The mask methods go through BUSINESS_UNITS, so a
 * unit's bit comes from its name and not from getValue: IXTAVAN_CLOUD has value 5 but bit 4.
 * getBitsetByBizUnitNameList and getBizUintsDecimal turn names into a mask, and getBizUnits and
 * getBizUnitsFromBitSet turn a mask back into units.
 */
package com.ixtavan.shizi.enums.crm;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum BusinessUnit {
    ALL(0, "all", "全部"),
    GEN_SHUI_XUE(1, "genshuixue", "平台事业部"),
    TIAN_XIAO(2, "tianxiao", "天校事业部"),
    SHANG_XUE_YUAN(3, "shangxueyuan", "商学院事业部"),
    IXTAVAN_CLOUD(5, "baijiacloud", "百家云事业部"),
    ;
    private static final Logger logger = LoggerFactory.getLogger(BusinessUnit.class);


    private int value;
    private String name;
    private String description;

    private final static Map<String, String> divisionDescByName = new HashMap<>();
    private static List<BusinessUnit> bizUnitList;
    /**
     * Bit index per unit name. Bit 3 is unused, so IXTAVAN_CLOUD is bit 4 (value 16). Insertion
     * order fixes the order of getBizUnitsFromBitSet results.
     */
    private static final LinkedHashMap<String, Integer> BUSINESS_UNITS = new LinkedHashMap<String, Integer>() {

        private static final long serialVersionUID = 2659326067651039470L;

        {
            put(BusinessUnit.GEN_SHUI_XUE.getName(), 0);
            put(BusinessUnit.TIAN_XIAO.getName(), 1);
            put(BusinessUnit.SHANG_XUE_YUAN.getName(), 2);
            put(BusinessUnit.IXTAVAN_CLOUD.getName(), 4);
        }
    };

    static {
        // Runs after every constant is constructed, so values() is complete; ALL is skipped, so
        // neither the list nor the description map contains it.
        List<BusinessUnit> bizUnitList = Lists.newArrayList();
        for (BusinessUnit businessUnit : BusinessUnit.values()) {
            if (!businessUnit.equals(ALL)) {
                divisionDescByName.put(businessUnit.getName(), businessUnit.getDescription());
                bizUnitList.add(businessUnit);
            }
        }
        BusinessUnit.bizUnitList = Collections.unmodifiableList(bizUnitList);
    }

    /**
     * The maps sit in a nested class because an enum constructor may not touch the enum's own
     * non-constant static fields; Holder is initialised on the first constructor call, before any
     * put.
     */
    static class Holder {
        final static Map<Integer, BusinessUnit> map = new HashMap<>();
        final static Map<String, BusinessUnit> nameBUMap = new HashMap<>();
        final static Map<String, BusinessUnit> descriptionMap = new HashMap<>();
    }

    BusinessUnit(int value, String name, String description) {
        this.value = value;
        this.name = name;
        this.description = description;
        Holder.map.put(value, this);
        Holder.nameBUMap.put(name, this);
        Holder.descriptionMap.put(description, this);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public static BusinessUnit from(Integer value) {
        return Holder.map.get(value);
    }

    public static List<BusinessUnit> fromNames(Collection<String> names) {
        // Unknown names become null entries rather than being dropped, so the result keeps the
        // size and order of names; "all" maps to ALL.
        return names.stream().map(name -> BusinessUnit.from(name)).collect(Collectors.toList());
    }

    public static BusinessUnit from(String name) {
        return Holder.nameBUMap.get(name);
    }

    public static BusinessUnit fromDescription(String description) {
        return Holder.descriptionMap.get(description);
    }

    public static Map<String, String> getBizUnitInfoMap() {
        // Returns a fresh copy, so callers can change it without altering the shared map.
        Map<String, String> result = Maps.newHashMapWithExpectedSize(divisionDescByName.size());
        result.putAll(divisionDescByName);
        return result;
    }

    public static List<String> getNames(List<BusinessUnit> bizUnits) {
        if (CollectionUtils.isEmpty(bizUnits))
            return Collections.emptyList();
        return bizUnits.stream().map(BusinessUnit::getName).collect(Collectors.toList());
    }

    public static List<BusinessUnit> getBizUnitsFromBitSet(BitSet bitSet) {
        // size() counts allocated bits, not set ones; a mask built from one long reports 64, so
        // any BitSet from getBizUnits passes.
        Preconditions.checkArgument(bitSet.size() > BUSINESS_UNITS.size(), "business units bitset's size can not lower than BUSINESS");
        List<BusinessUnit> businessUnits = new ArrayList<>();
        // Only the indexes in BUSINESS_UNITS are read, so bit 3 and higher unlisted bits are
        // ignored. Example: 19 is binary 10011, bits 0, 1 and 4, giving GEN_SHUI_XUE, TIAN_XIAO,
        // IXTAVAN_CLOUD in that order.
        BUSINESS_UNITS.forEach((name, i) -> {
            if (bitSet.get(i))
                businessUnits.add(BusinessUnit.from(name));
        });
        return businessUnits;
    }

    public static List<BusinessUnit> getBizUnits(Integer bizUnits) {
        // Null, zero and negative masks give an immutable empty list and never reach the bit
        // check.
        if (bizUnits == null || bizUnits <=0)
            return Collections.emptyList();
        BitSet bitSet = BitSet.valueOf(new long[]{bizUnits.longValue()});
        return getBizUnitsFromBitSet(bitSet);
    }

    public static BitSet getBitsetByBizUnitNameList(List<String> names) {
        BitSet bitSet = new BitSet(32);
        if (CollectionUtils.isNotEmpty(names))
            for (String name : names) {
                // Unrecognised names, including "all", are logged and skipped rather than
                // rejected.
                if (BUSINESS_UNITS.containsKey(name))
                    bitSet.set(BUSINESS_UNITS.get(name), true);
                else
                    logger.warn("business unit name: {} is not recognizable.", name);
            }
        return bitSet;
    }

    public static int getBizUintsDecimal(List<String> names) {
        BitSet bitSet = getBitsetByBizUnitNameList(names);
        // Only the first 64-bit word is read and narrowed to int. Example: ["tianxiao",
        // "baijiacloud"] sets bits 1 and 4, giving 2 + 16 = 18; an empty or wholly unknown list
        // gives 0.
        return bitSet == null || bitSet.isEmpty()? 0 : new Long(bitSet.toLongArray()[0]).intValue();
    }

    public static boolean isAllBizUnit(List<BusinessUnit> bizUnits) {
        if (CollectionUtils.isEmpty(bizUnits))
            return false;
        Set<String> bizUnitNames = bizUnits.stream().map(bizUnit -> bizUnit.getName()).collect(Collectors.toSet());
        // True only if every unit in BUSINESS_UNITS is present; extra ALL entries or duplicates
        // make no difference, and a null or empty list gives false.
        return bizUnitNames.containsAll(BUSINESS_UNITS.keySet());
    }

    public static List<BusinessUnit> bizUnitList() {
        return bizUnitList;
    }
}
