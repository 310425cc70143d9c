/*
 * Builds Excel header and data rows for objects of type T from a list of field names paired by
 * position with header labels. The lists come either from two comma-separated strings or from the
 * ExcelExporterDto and ExcelColumn annotations on the type argument of a subclass. Every
 * constructor ends in init, which splits both lists, requires equal lengths, creates the header
 * cells and stores the ExcelHandler that later turns each field value into a cell. exportRowValue
 * reads the listed fields from a row in list order and passes each value through that handler. It
 * also copies the values into paramMap, the same map that put writes to.
 */
package com.ixtavan.shizi.dto.exporter;

import com.ixtavan.shizi.dto.exporter.ExcelCell;
import com.ixtavan.commons.lang.utils.excel.ExcelCellFactory;
import com.ixtavan.commons.lang.utils.excel.ExcelCellStyle;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.util.GenericsUtils;
import com.ixtavan.shizi.util.ReflectionUtil;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AbstractExpoter<T> implements Excelable<T>, MapperAble<String, Object> {

    private String headStrs;
    /**
     * Comma-separated field names as given to init; this string is re-split on every
     * exportRowValue call and fixes the column order of value rows.
     */
    private String fieldStrs;
    /**
     * Collects every exported row's field values and anything passed to put; nothing here clears
     * it, so a key seen in several rows holds the value from the latest one.
     */
    private Map<String, Object> paramMap = new HashMap<>();
    /**
     * Header cells, one per listed field; its length also sizes every value row.
     */
    private ExcelCell[] FIELDS_NAME;
    private ExcelHandler excelHandler;
    /**
     * Keyed by field name and filled only by resolve, so the two string constructors leave it
     * empty.
     */
    private Map<String, PropertyDescriptor> fieldPropertyDescriptorCache = new HashMap<>();

    public AbstractExpoter(String headStrWithSeparatorComma, String fieldStrsWithSeparatorComma,
                           ExcelHandler excelHandler) {
        init(headStrWithSeparatorComma, fieldStrsWithSeparatorComma, excelHandler);
    }

    /**
     *
     * @param headStrWithSeparatorComma      eg: name1,name2,name3
     * @param fieldStrsWithSeparatorComma    eg: field1,field2,field3
     * @param excelCellHandler the handler this is depend on the class's field's size
     */
    private void init(String headStrWithSeparatorComma, String fieldStrsWithSeparatorComma,
                      ExcelHandler excelCellHandler) {

        this.headStrs = headStrWithSeparatorComma;
        this.fieldStrs = fieldStrsWithSeparatorComma;
        // Both strings must be non-null and non-empty, otherwise construction fails with
        // IllegalArgumentException.
        if (!GenericsUtils.isNullOrEmpty(headStrs) && !GenericsUtils.isNullOrEmpty(fieldStrs)) {
            // String.split drops trailing empty pieces, so "a,b," yields two names while "a,,b"
            // yields three with an empty middle one; the length check below compares the counts
            // after this.
            String[] headNames = headStrs.split(",");
            String[] fieldNames = fieldStrs.split(",");
            if (GenericsUtils.notNullAndEmpty(fieldNames) && GenericsUtils.notNullAndEmpty(headNames)) {
                if (headNames.length != fieldNames.length) {
                    throw new IllegalArgumentException(
                            "The length does not match between cellHeads and field");
                }
                // Header i labels field i; headers "Name,Age" with fields "name,age" give two
                // cells in the shared head style.
                FIELDS_NAME = new ExcelCell[headNames.length];
                for (int i=0; i < FIELDS_NAME.length; i++) {
                    String head = headNames[i];
                    ExcelCellStyle style = new ExcelCellStyle();
                    style.setBoldWeight((short) 5120);
                    FIELDS_NAME[i] = ExcelCellFactory.create(head, ExcelCellStyle.HEAD_STYLE);
                }
                // The same ExcelUtils step runs on every value row, so header and values are
                // treated alike.
                ExcelUtils.setSimpleCellColumnOffset(FIELDS_NAME);

                excelHandler = excelCellHandler;
            } else {
                throw new IllegalArgumentException("can not fill a ExcelCell with those arguments");
            }
        } else {
            throw new IllegalArgumentException("heads's length  is not match with fields's length");
        }
    }

    public AbstractExpoter(final String headStrs, final String fieldStrs) {
        // The anonymous handler's instance initializer registers every field as ExcelType.GENERAL
        // before init runs; it splits the fieldStrs argument itself, so a null fieldStrs throws
        // NullPointerException here instead of reaching init's check.
        this(headStrs, fieldStrs, new ExcelHandler() {
            {
                String[] fields = fieldStrs.split(",");
                batchRegisterHandler(fields, ExcelType.GENERAL);
            }
        });
    }

    //The type argument class must be annotated by ExcelExporterDto and its exported fields by ExcelColumn
    @SuppressWarnings("unchecked")
    public AbstractExpoter(){
        // Works only when the runtime class directly extends AbstractExpoter with a concrete class
        // argument, as in new AbstractExpoter<Foo>(){}; a plain new AbstractExpoter<Foo>() has
        // Object as its generic superclass and fails this cast with ClassCastException.
        ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
        Type[] genericTypes = parameterizedType.getActualTypeArguments();
        Class<T> clazz = (Class<T>) genericTypes[0];
        Annotation excelExporterAnnt = clazz.getAnnotation(ExcelExporterDto.class);
        if(excelExporterAnnt != null){
            resolve(clazz);
        }else {
            throw new IllegalArgumentException("Cannot resolve this class " + clazz);
        }
    }

    private void resolve(Class<T> clazz){
        // Only fields declared on the class itself are scanned, not inherited ones, and columns
        // follow getDeclaredFields order, which the JDK does not specify.
        Field[] fields = clazz.getDeclaredFields();
        StringBuilder headsStr = new StringBuilder();
        StringBuilder fieldsStr = new StringBuilder();
        for(Field field : fields){
            ExcelColumn annt = field.getAnnotation(ExcelColumn.class);
            if(annt != null){
                final String fieldName = field.getName();
                //缓存 fieldName 与 PropertyDescriptor 映射关系
                try {
                    // PropertyDescriptor needs a getter (or is-getter) and a setter for the name;
                    // if it fails, the trace is printed and the field is still added below but has
                    // no cache entry.
                    PropertyDescriptor pd = new PropertyDescriptor(fieldName, clazz);
                    fieldPropertyDescriptorCache.put(fieldName, pd);
                } catch (IntrospectionException e) {
                    e.printStackTrace();
                }
                String headName = annt.value();
                headsStr.append(headName).append(",");
                fieldsStr.append(fieldName).append(",");
            }
        }
        // Drops the trailing comma: fields name and age labelled "Name" and "Age" give "Name,Age"
        // and "name,age". With no annotated field both stay empty and init throws
        // IllegalArgumentException.
        if(headsStr.length() > 0) headsStr.deleteCharAt(headsStr.length()-1);
        if(fieldsStr.length() > 0) fieldsStr.deleteCharAt(fieldsStr.length()-1);
        final String headTemp = headsStr.toString();
        final String fieldTemp = fieldsStr.toString();

        // Registers every annotated field as ExcelType.GENERAL, the same default the two-string
        // constructor uses.
        init(headTemp, fieldTemp, new ExcelHandler(){
            {
                String[] fields = fieldTemp.split(",");
                batchRegisterHandler(fields, ExcelType.GENERAL);
            }
        });
    }

    @Override
    public ExcelCell[] exportRowName() {
        return FIELDS_NAME;
    }

    @Override
    public ExcelCell[] exportRowValue(T row) {
        // Cells are placed by position in field order, so values line up with FIELDS_NAME.
        ExcelCell[] values = new ExcelCell[FIELDS_NAME.length];
        String fieldNamesBySort = fieldStrs;

        String[] filedNames = fieldNamesBySort.split(",");
        // Values are read through the descriptors cached by resolve, for the names listed in
        // fieldStrs.
        Map<String, Object> fieldValueMapper = ReflectionUtil.getFieldValueMapperByPropertyDesc(row, fieldPropertyDescriptorCache,filedNames);
        paramMap.putAll(fieldValueMapper);
        setValues(values, fieldValueMapper, filedNames);

        ExcelUtils.setSimpleCellColumnOffset(values);
        return values;
    }

    public ExcelHandler getHandler() {
        return excelHandler;
    }

    private void setValues(ExcelCell[] values, Map<String, Object> fieldValueMapper,String... fieldNames) {
        int i = 0;
        if (GenericsUtils.notNullAndEmpty(fieldNames)) {
            for (String fieldName : fieldNames) {
                Object value = fieldValueMapper.get(fieldName);
                // The handler converts each raw value according to the type registered for that
                // field name.
                values[i] = excelHandler.getExcelValue(fieldName, value);
                i++;
            }
        }
    }

    @Override
    public void put(String key, Object value) {
        // Shares paramMap with exportRowValue, so a key put here is overwritten when a later row
        // has a field of that name.
        paramMap.put(key, value);
    }
}
