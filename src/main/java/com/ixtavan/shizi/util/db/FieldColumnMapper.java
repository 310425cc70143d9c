package com.ixtavan.shizi.util.db;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The columns of the fields of an entity class (from their ColumnField annotations).
 */
public class FieldColumnMapper {

	private Class<?> entity;
	private final Map<Field, String> fieldColumnMapper = new LinkedHashMap<Field, String>();

	public Class<?> getEntity() {
		return entity;
	}

	public void setEntity(Class<?> entity) {
		this.entity = entity;
	}

	public void mapperFieldColumn(Field field, String columnName) {
		fieldColumnMapper.put(field, columnName);
	}

	public Map<Field, String> getFieldColumnMapper() {
		return fieldColumnMapper;
	}
}
