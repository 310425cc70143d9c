/*
 * Extends the commons-dbutils QueryRunner with a mapping between TableMapper-annotated entity
 * classes and table columns. A class's field-to-column map is built from its own
 * ColumnField-annotated fields. It is kept in a static cache of soft references that every runner
 * shares, and mapperEntity builds a missing entry. generateSql and getParamMap read an instance's
 * mapped fields through getters to build a WHERE fragment or a column map. toBean and toBeanList
 * go the other way, filling new beans from a ResultSet through setters, and the two handler
 * classes adapt them to QueryRunner.query.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.shizi.util.db.ColumnField;
import com.ixtavan.shizi.util.db.FieldColumnMapper;
import com.ixtavan.shizi.util.db.TableMapper;
import com.ixtavan.shizi.util.methodReturn.TwoTuple;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;

public class MyQueryRunner<T> extends QueryRunner{
	public MyQueryRunner(){
		super();
	}
	
	public MyQueryRunner(boolean pmdKnownBroken) {
        super(pmdKnownBroken);
    }
	
	public MyQueryRunner(DataSource ds, boolean pmdKnownBroken) {
        super(ds, pmdKnownBroken);
    }
	
	public MyQueryRunner(DataSource ds) {
        super(ds);
    }
	
	/**
	 * Keyed by entity class. Soft references let the garbage collector drop a mapper under memory
	 * pressure, after which mapperEntity builds it again.
	 */
	private static Map<Class<?>,SoftReference<FieldColumnMapper>> definitionCache = new ConcurrentHashMap<Class<?>,SoftReference<FieldColumnMapper>>();
	
	public SoftReference<FieldColumnMapper> mapperEntity(Class<?> entity){
		// A cached mapper is reused only while its referent is still alive.
		SoftReference<FieldColumnMapper> cached = definitionCache.get(entity);
		if(cached != null && cached.get() != null){
			return cached;
		}
		// getDeclaredFields covers only fields declared by this class, not inherited ones, and a
		// field without ColumnField gets no column.
		Field[] fields = entity.getDeclaredFields();
		FieldColumnMapper fcm = new FieldColumnMapper();
		fcm.setEntity(entity);
		for(Field field : fields){
			ColumnField annt = field.getAnnotation(ColumnField.class);
			if(annt != null){
				String columnName = annt.columnName();
				fcm.mapperFieldColumn(field, columnName);
			}
		}
		SoftReference<FieldColumnMapper> srf = new SoftReference<FieldColumnMapper>(fcm);
		// Two threads that miss the cache at once may each build a mapper from the same fields;
		// the later put replaces the earlier one.
		definitionCache.put(entity, srf);
		return srf;
		
	}
	
	/**
	 * 根据实体类和SQL语句类生成动态的SQL语句
	 * @param instance 实体类对象
	 * @param shortName // 表名缩写
	 * @return
	 */
	public TwoTuple<String,Object[]> generateSql(T instance, String shortName) throws Exception{
		Class<?> cla = instance.getClass();
		// A non-empty alias becomes a column prefix: "u" gives "u.", while null or "" gives no
		// prefix.
		shortName = GenericsUtils.isNullOrEmpty(shortName)?"":(shortName+".");
		if(!isAccept(cla)){
			throw new Exception("not find definition message ");
		}
		StringBuilder sb = new StringBuilder();
		// The array is sized for every listed field, but fields without a column are skipped
		// below, so it is trimmed to i at the end. Three listed fields with one unmapped give an
		// array of length 3, copied to length 2.
		List<Field> notNullFields = ReflectionUtil.getAllNotNullField(instance);
		Object[] paramObject = new Object[notNullFields.size()];
		FieldColumnMapper fcm= getFieldColumnMapper(cla);
		Map<Field,String> fieldColumnMapper = fcm.getFieldColumnMapper();
		int i = 0;
		for(Field field : notNullFields){
			String columnName = fieldColumnMapper.get(field);
			if(columnName == null){
				continue;
			}
			Object value = getValue(field, instance, cla);
			paramObject[i++] = value;
			// Each mapped field adds one condition and one parameter in the same order. Alias u
			// with columns user_name and age gives " and u.user_name= ? and u.age= ?", which
			// begins with " and " and so reads as a continuation of a WHERE clause.
			sb.append(" and ").append(shortName).append(columnName).append("= ?");
		}
		TwoTuple<String,Object[]> ret = new TwoTuple<String,Object[]>(sb.toString(),Arrays.copyOf(paramObject, i));
		
		return ret;
	}
	
	/**
	 * 获取实体类的参数Map对象
	 * @param instance
	 * @return
	 */
	public Map<String,Object> getParamMap(T instance){
		Class<?> entity = instance.getClass();
		FieldColumnMapper fcm = getFieldColumnMapper(entity);
		try {
			// Any exception while building the map is printed, and the method returns null instead
			// of throwing.
			return fillParam(fcm, instance);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 通过实体类获取参数映射类
	 * @param entity
	 * @return
	 */
	private FieldColumnMapper getFieldColumnMapper(Class<?> entity){
		SoftReference<FieldColumnMapper> srf = definitionCache.get(entity);
		if(srf == null){
			srf = mapperEntity(entity);
		}
		FieldColumnMapper fcm = srf.get();
		// A cleared referent is rebuilt and cached again.
		if(fcm == null){
			fcm = mapperEntity(entity).get();
		}
		return fcm;
	}
	
	
	/**
	 * 为Map集合填充数据，形成参数
	 * @param fcm
	 * @param instance
	 * @return
	 * @throws Exception
	 */
	private Map<String,Object> fillParam(FieldColumnMapper fcm, T instance) throws Exception{
		Class<?> cla = instance.getClass();
		Map<String,Object> retParamMap = new HashMap<String,Object>();
		Map<Field,String> fieldColumnMapper = fcm.getFieldColumnMapper();
		List<Field> notNullFields = ReflectionUtil.getAllNotNullField(instance);
		for(Map.Entry<Field,String> entry : fieldColumnMapper.entrySet()){
			Field field = entry.getKey();
			// Only mapped fields that are also in the non-null list enter the map. A getter that
			// throws stores null under its column rather than leaving the column out.
			if(!notNullFields.contains(field)){
				continue;
			}
			String columnName = entry.getValue();
			Object value = null;
			try {
				value =getValue(field, instance, cla);
			} catch (Exception e) {
				e.printStackTrace();
				value = null;
			}
			retParamMap.put(columnName, value);
		}
		return retParamMap;
	}
	
	
	
	/**
	 * 获取实体类对应属性的值
	 * @param field
	 * @param instance
	 * @param beanClass
	 * @return
	 * @throws Exception
	 */
	private Object getValue(Field field, T instance, Class<?> beanClass) throws Exception{
		// A PropertyDescriptor built from a field name needs both a getter and a setter named
		// after that field, or it throws IntrospectionException. A new descriptor is made on each
		// call.
		PropertyDescriptor pd = getPropertyDescriptor(field, beanClass);
		Method readMethod = pd.getReadMethod();
		Object value = readMethod.invoke(instance);
		return value;
	}
	
	private PropertyDescriptor getPropertyDescriptor(Field field, Class<?> beanClass) throws IntrospectionException{
		PropertyDescriptor pd = new PropertyDescriptor(field.getName(),beanClass);
		return pd;
	}
	
	public T toBean(ResultSet rs,Class<? extends T> cla) throws Exception{
		if(!isAccept(cla)){
			return (T) DbUtil.createBean(cla, rs);
		}
		// Annotated classes need a no-argument constructor. The bean is filled from the row the
		// cursor already stands on, so rs.next() must have been called first.
		T bean = cla.newInstance();
		fillBeanWithResultSet(rs,definitionCache.get(cla),bean);
		return bean;
	}
	
	public List<T> toBeanList(ResultSet rs,Class<? extends T> cla) throws Exception{
		if(!isAccept(cla)){
			return DbUtil.toBeanList(cla, rs);
		}
		List<T> retList = new ArrayList<T>();
		// Each row becomes one bean through toBean, which reads the current row without moving the
		// cursor.
		while(rs.next()){
			T bean = toBean(rs, cla);
			retList.add(bean);
		}
		return retList;
	}
	
	/**
	 * 使用resultSet填充实体类
	 * @param rs
	 * @param softReference
	 * @param bean
	 */
	private void fillBeanWithResultSet(ResultSet rs,SoftReference<FieldColumnMapper> softReference,T bean){
		Class<?> cla = bean.getClass();
		if(softReference == null){
			softReference = mapperEntity(cla);
		}
		FieldColumnMapper fcm = softReference.get();
		// Every mapped column must be present in the result set. A missing column, or a JDBC value
		// whose type does not fit the setter, surfaces as a RuntimeException that wraps the cause.
		for(Map.Entry<Field,String> entry: fcm.getFieldColumnMapper().entrySet()){
			Field field = entry.getKey();
			String columnName = entry.getValue();
			try {
				setValue(field,rs,columnName,bean,cla);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		
	}
	
	private void setValue(Field field,ResultSet rs,String columnName,T bean,Class<?> cla) throws Exception{
		PropertyDescriptor pd = getPropertyDescriptor(field, cla);
		Method writeMethod = pd.getWriteMethod();
		Object value = rs.getObject(columnName);
		writeMethod.invoke(bean, value);
	}
	
	private boolean isAccept(Class<?> cla){
		// Only classes that carry TableMapper use the mapping in this class; the others are handed
		// to DbUtil.
		return cla.getAnnotation(TableMapper.class)==null?false:true;
	}
	
	public T toBean(String sql,Map<String, Object> paramMap,String shortName, Class<T> cla) throws SQLException {
		Object[] params = new Object[paramMap.size()];
		shortName = GenericsUtils.isNullOrEmpty(shortName)?"" : (shortName+".");
		params = mapperParams(sql,paramMap);
		
        return  super.query(sql, new MyBeanHandler(cla), params);
    }
	
	
	public T toBean(String sql,Object[] params,Class<T> cla){
		try {
			// QueryRunner takes a connection from the DataSource given to the constructor for this
			// call, and any SQLException is rethrown unchecked.
			return  super.query(sql, new MyBeanHandler(cla), params);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	public List<T> toBeanList(String sql, Object[] params, Class<? extends T> cla) {

		try {
			return  super.query(sql, new MyBeanListHandler(cla), params);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	
	
	/**
	 * 参数映射尚未实现，始终返回null
	 * @param sql SQL语句
	 * @param paramMap 参数Map
	 * @return
	 */
	private Object[] mapperParams(String sql,Map<String,Object> paramMap){
		return null;
	}
	
	
	private class MyBeanHandler implements ResultSetHandler<T>{
		private Class<T> cla;
		public  MyBeanHandler(Class<T> cla){
			this.cla = cla;
		}
		@Override
		public T handle(ResultSet rs) throws SQLException {
			// An empty result gives null; otherwise only the first row is mapped.
			if(!rs.next()){
				return null;
			}
			try {
				return toBean(rs, cla);
			} catch (Exception e) {
				throw new SQLException(e);
			}
		}
		
	}
	
	
	private class MyBeanListHandler implements ResultSetHandler<List<T>>{
		private Class<? extends T> cla;
		public MyBeanListHandler(Class<? extends T> cla){
			this.cla = cla;
		}
		@Override
		public List<T> handle(ResultSet rs) throws SQLException {
			try {
				// Failures from the mapping are wrapped in SQLException, the only checked
				// exception handle may throw.
				return toBeanList(rs, cla);
			} catch (Exception e) {
				throw new SQLException(e);
			}
		}
		
	}
}
