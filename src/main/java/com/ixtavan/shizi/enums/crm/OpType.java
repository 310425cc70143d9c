/*
 * Operations on a customer, each with a numeric value, a description and a field name; from
 * resolves a value to its operation.
 */
package com.ixtavan.shizi.enums.crm;

import java.util.HashMap;
import java.util.Map;

public enum  OpType {
	DISCARD(1,"废弃客户", "discard"),
	DELETE(2,"删除客户", "delete"),
	PERM_DELETE(3,"永久删除", "permDelete");
    
	private int value;
    private String description;
    private String fieldName;
    
	/**
	 * In a nested class so constructors can add to it.
	 */
	static class Holder {
        final static Map<Integer, OpType> map = new HashMap<Integer, OpType>();
    }
    
    OpType(int value, String description, String fieldName) {
        this.value = value;
        this.description = description;
        this.fieldName = fieldName;
        Holder.map.put(value, this);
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
	
	/**
	 * Returns null for null or a value outside 1 to 3.
	 */
	public static OpType from(Integer value) {
		return Holder.map.get(value);
	}
    /**
     * The field name differs from the constant name, for example PERM_DELETE gives "permDelete".
     */
    public String getFieldName() {
        return fieldName;
    }
}
