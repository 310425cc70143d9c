/*
 * Maps JDBC ResultSet rows onto JavaBeans. Each column label is compared with the bean's
 * Introspector property names by exact, case-sensitive String.equals; the column name stands in
 * when GenericsUtils.isNullOrEmpty accepts the label. Each match is written through the property's
 * setter. toBeanList maps every remaining row, and createBean maps only the next one. Columns with
 * no matching property are ignored.
 */
package com.ixtavan.shizi.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DbUtil {

    public static final Logger log = LoggerFactory.getLogger(DbUtil.class);

    public static <T> List<T> toBeanList(Class<? extends T> beanClass, ResultSet rs) throws  InstantiationException {
		List<T> retList = new ArrayList<T>();
		PropertyDescriptor[] pds = getPropertyDescriptors(beanClass);
		try {
			log.info("获取到结果集，进行处理");
			// Each row becomes a fresh instance from the no-arg constructor. Any failure ends the
			// loop, prints the trace, and returns the beans mapped so far.
			while (rs.next()) {
				T bean = beanClass.newInstance();
				populate(bean, rs, pds);
				log.info("********" + bean.toString());
				retList.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retList;
	}

	private static <T> void populate(T bean, ResultSet rs, PropertyDescriptor[] pds) throws Exception {
		List<String> labelNames = getLabelNames(rs);
		for (String labelName : labelNames) {
			for (PropertyDescriptor pd : pds) {
				String fieldName = pd.getName();
				// The value is read by label, so the setter receives whatever type the driver's
				// getObject returns, and that type must fit the setter parameter for invoke to
				// succeed.
				Object value = rs.getObject(labelName);
				if (fieldName.equals(labelName)) {
					Method method = pd.getWriteMethod();
					method.invoke(bean, value);
				}
			}
		}
	}

	public static <T> T createBean(Class<T> beanClass, ResultSet rs) {
		try {
			// Reads only the first row. No row gives null; a failure is thrown to the caller.
			if (rs.next() == false) {
				return null;
			}
			T bean = beanClass.newInstance();
			PropertyDescriptor[] pds = getPropertyDescriptors(beanClass);
			List<String> labelNames = getLabelNames(rs);
			for (String labelName : labelNames) {
				Object value = rs.getObject(labelName);
				for (PropertyDescriptor pd : pds) {
					String fieldName = pd.getName();
					if (fieldName.equals(labelName)) {
						Method method = pd.getWriteMethod();
						method.invoke(bean, value);
					}
				}
			}
			return bean;
		} catch (InstantiationException | IllegalAccessException | SQLException | InvocationTargetException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T> PropertyDescriptor[] getPropertyDescriptors(Class<T> beanClass) {

		try {
			BeanInfo bi = Introspector.getBeanInfo(beanClass);
			return bi.getPropertyDescriptors();
		} catch (IntrospectionException e) {
			e.printStackTrace();
			// On introspection failure the trace is printed and null is returned instead of
			// descriptors.
			return null;
		}
	}

	private static List<String> getLabelNames(ResultSet rs) throws SQLException {
		ResultSetMetaData rsmd = rs.getMetaData();
		int count = rsmd.getColumnCount();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			// JDBC columns are numbered from 1, hence i + 1.
			String labelName = rsmd.getColumnLabel(i + 1);
			if (GenericsUtils.isNullOrEmpty(labelName)) {
				labelName = rsmd.getColumnName(i + 1);
			}
			labels.add(labelName);
		}
		return labels;
	}
}
