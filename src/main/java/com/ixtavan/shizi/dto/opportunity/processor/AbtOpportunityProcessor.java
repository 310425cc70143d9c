/*
 * Converts between a list of display conditions and a typed request T, driven by the condition
 * definitions a subclass returns from defMap. initRequest matches each condition to its
 * definition, turns range items into values keyed by item name and checked checkbox items into a
 * code list keyed by definition name, then round-trips that map through Gson into gsonType.
 * initRequestFromJson parses request JSON directly instead. Both end in copyRequest, which
 * overwrites the new request with the previous one except for getExcludeKeys. initCond does the
 * reverse, rebuilding every condition in defMap order from a request's JSON.
 */
package com.ixtavan.shizi.dto.opportunity.processor;

import com.ixtavan.shizi.dto.opportunity.IOpportunityRequest;
import com.ixtavan.shizi.dto.opportunity.def.OpportunityDefDto;
import com.ixtavan.shizi.dto.opportunity.def.OpportunityDefItemCheckboxDto;
import com.ixtavan.shizi.dto.opportunity.def.OpportunityDefItemDto;
import com.ixtavan.shizi.dto.opportunity.def.OpportunityDefRangeDto;
import com.ixtavan.shizi.dto.opportunity.view.OpportunityCondDto;
import com.ixtavan.shizi.dto.opportunity.view.OpportunityCondItemDto;
import com.ixtavan.shizi.dto.opportunity.view.OpportunityCondRangeDto;
import com.ixtavan.shizi.dto.request.teacher.TeacherInfoRequest;
import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

/**
 * Subclasses supply four pieces: the definitions, the Gson type of T, a fresh default request, and
 * the properties copyRequest must not overwrite.
 */
public abstract class AbtOpportunityProcessor<T extends IOpportunityRequest> implements Serializable {

    private static final long serialVersionUID = -4044775398133764494L;

    /**
     * Built from the runtime class, so log lines carry the concrete subclass name.
     */
    protected Logger log = LoggerFactory.getLogger(this.getClass());
    
    protected Gson gson = new Gson();
    
    /**
     * The anonymous TypeToken subclasses capture full generic types so Gson can build typed
     * collections instead of raw ones.
     */
    private final Type GSON_DISPLAY_TYPE = new TypeToken<List<OpportunityCondDto>>() {

        private static final long serialVersionUID = 1768216450268986479L;

    }.getType();
    
    private final Type GSON_MAP_TYPE = new TypeToken<Map<String, Object>>() {

        private static final long serialVersionUID = 1768216450268986479L;

    }.getType();
    
    private final Type GSON_SET_TYPE = new TypeToken<Set<Long>>() {

        private static final long serialVersionUID = -3875679610438523055L;

    }.getType();
    
    /**
     * Keyed by condition name, and iterated in insertion order by initCond, so that order is the
     * order conditions come back in.
     */
    protected abstract LinkedHashMap<String, OpportunityDefDto> defMap();
    
    /**
     * Must describe T, because initRequest assigns the Gson result to a T.
     */
    protected abstract Type gsonType();
    
    /**
     * Used whenever no previous request is passed, so it must return a non-null instance or
     * firstNonNull throws.
     */
    protected abstract T createRequest();
    
    /**
     * Delegates, then stamps mid on whatever object came back, which may be orig itself.
     */
    public IOpportunityRequest initRequestFromJson(String request, int mid, IOpportunityRequest orig) {
        IOpportunityRequest result = initRequestFromJson(request, orig);
        result.setMid(mid);
        return result;
    }
    
    /**
     * When Gson yields null, as for a null or empty string, orig is returned, and copyRequest then
     * returns at once because target and orig are the same object.
     */
    public IOpportunityRequest initRequestFromJson(String request, IOpportunityRequest orig) {
        orig = MoreObjects.firstNonNull(orig, createRequest());
        IOpportunityRequest result = MoreObjects.firstNonNull(gson.fromJson(request, this.gsonType()), orig);
        this.copyRequest(result, orig);
        return result;
    }
    
    /**
     * Parses a sample teacher filter JSON straight into TeacherInfoRequest with Gson and prints
     * the result.
     */
    public static void main(String[] args) {
    	Gson gson = new Gson();
    	String request = "{\"teacherFilter\":1,\"vipTypes\":[3],\"beginLevel\":1,\"endLevel\":9,\"useOpportunity\":0}";
        Type type = new TypeToken<TeacherInfoRequest>(){

            private static final long serialVersionUID = 4032859830408786765L;

		}.getType();
		IOpportunityRequest result = gson.fromJson(request, type);
		System.out.println(result);
	}
    
    /**
     * Parses the JSON array into condition DTOs; a null or empty string yields null, which
     * initRequest treats as no conditions.
     */
    public IOpportunityRequest initRequest(String request, int mid, IOpportunityRequest orig) {
        List<OpportunityCondDto> conds = gson.fromJson(request, GSON_DISPLAY_TYPE);
        return this.initRequest(conds, mid, orig);
    }
    
    public IOpportunityRequest initRequest(String request, IOpportunityRequest orig) {
        List<OpportunityCondDto> conds = gson.fromJson(request, GSON_DISPLAY_TYPE);
        return this.initRequest(conds, orig);
    }
    
    /**
     * With no conditions the returned object is orig (or a fresh default), so mid is written onto
     * the caller's own request.
     */
    public IOpportunityRequest initRequest(List<OpportunityCondDto> conds, int mid, IOpportunityRequest orig) {
        IOpportunityRequest result = this.initRequest(conds, orig);
        result.setMid(mid);
        return result;
    }
    
    /**
     * Builds a flat name-to-value map from the conditions, turns it into T through JSON, then
     * copies orig's properties over it.
     */
    public IOpportunityRequest initRequest(List<OpportunityCondDto> conds, IOpportunityRequest orig) {
        // Nothing to convert, so the previous request, or a default one, is returned unchanged.
        if (CollectionUtils.isEmpty(conds)) {
        	orig = MoreObjects.firstNonNull(orig, createRequest());
            return orig;
        }
        Map<String, Object> dataMap = Maps.newHashMapWithExpectedSize(conds.size());
        List<Long> codeList = null;
        LinkedHashMap<String, OpportunityDefDto> defMap = defMap();
        for (OpportunityCondDto cond : conds) {
            OpportunityDefDto def = defMap.get(cond.getName());
            // Names missing from defMap are logged and skipped rather than failing the whole
            // request.
            if (def == null) {
                log.error("unexpected condition:{}", cond);
                continue;
            }
            OpportunityDefItemDto defItem;
            switch(def.getType()) {
                case "range":
                    LinkedHashMap<String, OpportunityDefItemDto> defItemMap = def.getItemMap();
                    for (OpportunityCondItemDto item : cond.getItems()) {
                        defItem = defItemMap.get(item.getName());
                        if (defItem == null) {
                            continue;
                        }
                        // The definition item converts the raw value, and a null result leaves
                        // that key out of the map entirely.
                        Object value = defItem.value(item.getValue());
                        if (value == null) {
                            continue;
                        }
                        // Keyed by item name, not condition name, so two conditions with the same
                        // item name overwrite each other and the last one wins.
                        dataMap.put(item.getName(), value);
                    }
                    break;
                case "checkbox":
                    // collect the codes of the checked items
                    codeList = null;
                    defItemMap = def.getItemMap();
                    OpportunityDefItemCheckboxDto checkboxItem;
                    for (OpportunityCondItemDto item : cond.getItems()) {
                        // Only a value whose string is "true", in any case, counts as checked;
                        // null becomes "" and so reads as unchecked.
                        if (Boolean.valueOf(MoreObjects.firstNonNull(item.getValue(), "").toString())) {
                            // Checkbox definitions must hold checkbox items here, or the cast
                            // throws ClassCastException.
                            checkboxItem = (OpportunityDefItemCheckboxDto)defItemMap.get(item.getName());
                            if (checkboxItem == null) {
                                continue;
                            }
                            if (codeList == null) {
                                codeList = Lists.newArrayListWithExpectedSize(cond.getItems().size());
                            }
                            // For example, checked items with codes 3 and 5 give the list [3, 5]
                            // under the definition name.
                            codeList.add(Long.valueOf(checkboxItem.getCode()));
                        }
                    }
                    // With nothing checked the key stays absent, so the matching field of T keeps
                    // its default.
                    if (codeList != null) {
                        dataMap.put(def.getName(), codeList);
                    }
                    break;
                default:
            }
        }
        // Serialising the map and parsing it back lets Gson match keys to T's fields and coerce
        // values, for example a list of codes into a collection field.
        String json = gson.toJson(dataMap);
        T result = gson.fromJson(json, gsonType());
        // Properties not listed in getExcludeKeys are overwritten with orig's values, nulls
        // included, so only the excluded ones keep what the conditions produced.
        this.copyRequest(result, orig);
        return result;
    }
    
	/**
	 * Skips when either side is null or both are the same object, which would make the copy
	 * pointless.
	 */
	void copyRequest(IOpportunityRequest target, IOpportunityRequest orig) {
        if (orig == null || target == null || orig == target) {
            return;
        }
        // Spring copies each readable property of orig onto a writable property of target, except
        // the named ones.
        BeanUtils.copyProperties(orig, target, this.getExcludeKeys());
    }
    
    /**
     * Names of the properties that come from the new request rather than from orig.
     */
    protected abstract String[] getExcludeKeys();
    
    /**
     * Returns every defined condition, with values taken from the request JSON, so the display
     * always shows the full set.
     */
    public List<OpportunityCondDto> initCond(String request) {
        Map<String,Object> dataMap;
        if (request == null) {
            // A null request still yields all conditions, each filled from an empty map.
            dataMap = Collections.emptyMap();
        } else {
            dataMap = gson.fromJson(request, GSON_MAP_TYPE);
        }
        LinkedHashMap<String, OpportunityDefDto> defMap = defMap();
        List<OpportunityCondDto> result = Lists.newArrayListWithExpectedSize(defMap.size());
        List<OpportunityCondItemDto> items;
        OpportunityCondDto cond;
        for (OpportunityDefDto def : defMap.values()) {
            LinkedHashMap<String, OpportunityDefItemDto> itemMap = def.getItemMap();
            items = Lists.newArrayListWithExpectedSize(itemMap.size());
            OpportunityDefRangeDto rangeDef;
            OpportunityDefItemCheckboxDto checkboxDefItem;
            switch(def.getType()) {
                case "range":
                    rangeDef = (OpportunityDefRangeDto)def;
                    // The range condition carries the definition's min and max for display.
                    cond = new OpportunityCondRangeDto(def.getName(), def.getDisplay(), def.getType(), rangeDef.getMin(), rangeDef.getMax());
                    OpportunityCondItemDto condItem;
                    for (OpportunityDefItemDto defItem : itemMap.values()) {
                        condItem = new OpportunityCondItemDto(defItem.getName(), defItem.getDisplay());
                        // Missing keys give null, which the definition item's value method
                        // converts the same way as in initRequest.
                        condItem.setValue(defItem.value(dataMap.get(defItem.getName())));
                        items.add(condItem);
                    }
                    cond.setItems(items);
                    break;
                case "checkbox":
                    cond = new OpportunityCondDto(def.getName(), def.getDisplay(), def.getType());
                    Object value = dataMap.get(def.getName());
                    Set<Long> codes;
                    if (value == null) {
                        codes = Collections.emptySet();
                    } else {
                        // The stored value's string form is reparsed as a set of longs, for
                        // example a list holding 3 and 5 becomes {3, 5}.
                        codes = gson.fromJson(value.toString(), GSON_SET_TYPE);
                    }
                    for (OpportunityDefItemDto defItem : itemMap.values()) {
                        checkboxDefItem = (OpportunityDefItemCheckboxDto)defItem;
                        OpportunityCondItemDto condItem2 = new OpportunityCondItemDto(defItem.getName(), defItem.getDisplay());
                        // Each item's value is true only if its code appears in the parsed set.
                        condItem2.setValue(codes.contains(checkboxDefItem.getCode()));
                        items.add(condItem2);
                    }
                    cond.setItems(items);
                    break;
                default:
                    // Types other than range and checkbox produce no condition, unlike
                    // initRequest, which simply ignores them.
                    continue;
            }
            result.add(cond);
        }
        return result;
    }
}
