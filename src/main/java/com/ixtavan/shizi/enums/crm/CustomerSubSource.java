/*
 * Lists sub-sources, each tied to a parent CustomerSource, and looks one up from its parent and
 * value. Values restart at 1 under each parent, so a value alone is ambiguous and lookups go first
 * by parent, then by value.
 */
package com.ixtavan.shizi.enums.crm;

import java.util.HashMap;
import java.util.Map;

public enum CustomerSubSource {
	REGISTER(1, "线上注册", CustomerSource.REGISTER),
	ONLINE_VISITOR(1,"线上留单", CustomerSource.ONLINE_VISITOR),
	MANUAL(1,"手动添加", CustomerSource.MANUAL),
	SELF_EXCAVATE(1, "自己挖掘", CustomerSource.SELF_DEVELOPING),
	RECOMMEND(2, "客户推荐", CustomerSource.SELF_DEVELOPING),
	SIGNED(1, "已签单", CustomerSource.OLD_CUSTOMER_DEVELOPING),
	CAPACITY_EXPANSION(2, "延期扩容", CustomerSource.OLD_CUSTOMER_DEVELOPING),
	BRANCH_CLUE(1, "分公司线索", CustomerSource.INTERNAL_TRANSFER),
	COMMERCIAL_COLLEGE_TRANSFER(2, "商学院转单", CustomerSource.INTERNAL_TRANSFER),
	OFFICIAL_SITE_REGISTER(1, "官网注册", CustomerSource.EXTERNAL_TRANSFER),
	FREE_CONSULT(2, "免费商桥咨询", CustomerSource.EXTERNAL_TRANSFER),
	PAY_CONSULT(3, "付费商桥咨询", CustomerSource.EXTERNAL_TRANSFER);
	
    private int value;
    private String description;
    private CustomerSource parent;

	static class Holder {
		/**
		 * Parent to value to sub-source, held in a nested class so the constructor can write to
		 * it.
		 */
		final static Map<CustomerSource, Map<Integer, CustomerSubSource>> map = new HashMap<>();
	}

	CustomerSubSource(int value, String description, CustomerSource parent) {
        this.value = value;
        this.description = description;
        this.parent = parent;
		// computeIfAbsent creates a parent's inner map on its first sub-source; later ones under
		// the same parent share it.
		Holder.map.computeIfAbsent(parent, k -> new HashMap<>()).put(value, this);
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
	
	public CustomerSource getParent() {
		return parent;
	}

	public static CustomerSubSource from(CustomerSource parent,Integer value) {
		// Example: from(SELF_DEVELOPING, 2) gives RECOMMEND, while from(REGISTER, 2) gives null
		// because REGISTER has only value 1; a null parent also gives null.
		if(Holder.map.get(parent) != null) {
			return Holder.map.get(parent).get(value);
		}
		return null;
	}
}
