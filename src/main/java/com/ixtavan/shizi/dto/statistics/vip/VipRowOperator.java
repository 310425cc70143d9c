/*
 * Sums and converts the numeric fields of a row type through reflection. The constructor scans the
 * class's public methods once and pairs get/set methods by the name left after the three-letter
 * prefix. Names ending in Revenue or Refund become double operators and names ending in Count
 * become int operators; only pairs with both methods are kept. add writes src plus dst into dst
 * field by field, and validate divides the double fields by 100 in place. Rows are meant to be
 * summed first and validated once, since a second validate divides again.
 */
package com.ixtavan.shizi.dto.statistics.vip;

import com.ixtavan.shizi.enums.statistics.StatisticsVipDimension;
import com.ixtavan.shizi.util.ArithUtil;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Throwables;
import com.google.common.collect.Maps;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通过反射对数据行中的收入字段和数量字段进行累加和校验.
 *
 * 以 Revenue/Refund 结尾的 double 字段视为金额, 以 Count 结尾的 int 字段视为数量,
 * 只有同时具有 getter 和 setter 的字段才会被处理.
 *
 * 反射获取字段信息开销较大, 每个行类型应只创建一个实例, 例如放在行类的 Holder 中.
 *
 * 想把 B 的值加进 A 时, 执行 A.add(B), 行类中再调用 {@link #add(Object, Object)} 完成累加.
 *
 * 行类的 validate 调用 {@link #validate(Object)}, 把所有金额除以100(表示从分变为元).
 */
public class VipRowOperator<T> {

    private static final Logger log = LoggerFactory.getLogger(VipRowOperator.class);


    /**
     * Fixed at construction and unmodifiable, so one instance can be shared by all rows of its
     * type.
     */
    private List<DoubleFieldOperator> revenueFields;
    private List<IntFieldOperator> countFields;


    public VipRowOperator(Class<T> clazz){
        Map<String, DoubleFieldOperator> revenueFieldMap = Maps.newHashMap();
        Map<String, IntFieldOperator> countFieldMap = Maps.newHashMap();
        // getMethods returns public methods only, inherited ones included, so fields declared in
        // superclasses are handled too.
        Method[] methods = clazz.getMethods();
        //假设有member为 xxxx, 则getter为 getXxxx, setter为setXxxx
        initMethod(methods, revenueFieldMap, countFieldMap);
        //不支持get前缀以外的获得方式

        List<DoubleFieldOperator> revenueFields = revenueFieldMap.values().stream().filter(field -> field.isValid()).collect(Collectors.toList());
        List<IntFieldOperator> countFields = countFieldMap.values().stream().filter(field -> field.isValid()).collect(Collectors.toList());
        this.revenueFields = Collections.unmodifiableList(revenueFields);
        this.countFields = Collections.unmodifiableList(countFields);

    }

    /**
     * 对于收入类型和购课数类型的字段进行初始化
     * @throws SecurityException
     */
    private void initMethod(Method[] methods, Map<String, DoubleFieldOperator> revenueFieldMap, Map<String, IntFieldOperator> countFieldMap) throws SecurityException {
        for(Method method : methods){
            String name = method.getName();
            //按字段的不同分为收入类和购课数量类
            if(name.endsWith("Revenue") || name.endsWith("Refund")){
                if(name.startsWith("get") && method.getReturnType().equals(double.class)){
                    DoubleFieldOperator revenueField = getFieldOperator(revenueFieldMap, getFieldName(name), DoubleFieldOperator::new);
                    revenueField.getter = method;
                }else if(name.startsWith("set") && method.getParameterTypes().length ==1
                        && method.getParameterTypes()[0].equals(double.class)){
                    DoubleFieldOperator revenueField = getFieldOperator(revenueFieldMap, getFieldName(name), DoubleFieldOperator::new);
                    revenueField.setter = method;
                }
            } else if (name.endsWith("Count")){
                if(name.startsWith("get") && method.getReturnType().equals(int.class)){
                    IntFieldOperator countField = getFieldOperator(countFieldMap, getFieldName(name), IntFieldOperator::new);
                    countField.getter = method;
                }else if(name.startsWith("set") && method.getParameterTypes().length ==1
                        && method.getParameterTypes()[0].equals(int.class)){
                    IntFieldOperator countField = getFieldOperator(countFieldMap, getFieldName(name), IntFieldOperator::new);
                    countField.setter = method;
                }
            }
        }
    }

    /**
     * 去掉 get/set 前缀得到字段名
     */
    private String getFieldName(String methodName){
        // For getNewRevenue and setNewRevenue this gives NewRevenue, so both methods land on one
        // operator.
        return methodName.substring(3);
    }

    private <F> F getFieldOperator(Map<String, F> fieldMap, String field, Supplier<F> creator){
        F result;
        // Returns the operator already stored under this field name or creates and stores one, so
        // a getter and a setter met in either order fill the same object.
        if((result = fieldMap.get(field)) == null){
            result = creator.get();
            fieldMap.put(field, result);
        }
        return result;
    }

    /**
     * 将src相加到dst里面
     */
    public void add(T src, T dst){
        // One exception stops the loop and is logged: fields earlier in the list stay summed,
        // later ones are left unchanged, and nothing is thrown to the caller.
        try{
            for(DoubleFieldOperator field : revenueFields){
                field.add(src, dst);
            }
            for(IntFieldOperator field : countFields){
                field.add(src, dst);
            }
        }catch(Exception e){
            log.error("add error, from [{}] to [{}] exception:{}", src, dst, Throwables.getStackTraceAsString(e));
        }
    }

    /**
     * 进行校验,把所有的金额除以100,int字段这里不进行处理
     */
    public void validate(T obj){
        try{
            for(DoubleFieldOperator field : revenueFields){
                // Example: 12300 becomes 123; Count fields are not touched.
                field.set(obj, ArithUtil.div(field.get(obj), 100d, 2));
            }
        }catch(Exception e){
            log.error("validate error, for [{}] exception:{}", obj, Throwables.getStackTraceAsString(e));
        }
    }

    private abstract class FieldOperator<F>{
        protected Method getter;
        protected Method setter;
        protected Object[] nullArgs = null;

        @SuppressWarnings("unchecked")
        public F get(T obj){
            try{
                // Any invocation failure yields null, which the unboxing in addField then turns
                // into an exception that the outer add catches.
                return (F)getter.invoke(obj, nullArgs);
            }catch(Exception e){
                return null;
            }
        }

        public void set(T obj, F val){
            try{
                setter.invoke(obj, val);
            }catch(Exception e){
                //do nothing...
                //这里吞掉了exception,上层引用没法知道成功没有
            }
        }

        /**
         * Both values are read before the write, so only dst changes; for example, src 2 and dst 1
         * leave dst at 3.
         */
        public void add(T src, T dst){
            F srcField = get(src);
            F dstField = get(dst);
            F result = addField(srcField, dstField);
            set(dst, result);
        }

        public boolean isValid(){
            return getter != null && setter != null;
        }

        //由子类按具体类型实现相加
        protected abstract F addField(F o1, F o2);
    }

    private class DoubleFieldOperator extends FieldOperator<Double>{
        @Override
        protected Double addField(Double o1, Double o2) {
            return o1 + o2;
        }
    }

    private class IntFieldOperator extends FieldOperator<Integer>{
        @Override
        protected Integer addField(Integer o1, Integer o2) {
            return o1 + o2;
        }
    }



    public static void main(String[] args) throws Exception{

        // After the first add, d1 has NewCount 3, NewRevenue 33333333 and NewRefund -33333333.
        // After the second add these are 5, 55555555 and -55555555, while d2 keeps 2 and 22222222.
        // validate then divides d1's amounts by 100, and the last add puts d2's undivided amounts
        // on top of them.
        VipTVipRowDto d1 = new VipTVipRowDto(StatisticsVipDimension.DATE);
        VipTVipRowDto d2 = new VipTVipRowDto(StatisticsVipDimension.DATE);

        d1.setNewCount(1);
        d2.setNewCount(2);
        d1.setNewRevenue(11111111);
        d2.setNewRevenue(22222222);
        d1.setNewRefund(-11111111);
        d2.setNewRefund(-22222222);
        d1.setUpdateRevenue(11);
        d2.setUpdateRevenue(22);
        d1.add(d2);

        ObjectMapper mapper = new ObjectMapper();
        System.out.println(mapper.writeValueAsString(d1));
        System.out.println(mapper.writeValueAsString(d2));

        d1.add(d2);
        System.out.println(mapper.writeValueAsString(d1));
        System.out.println(mapper.writeValueAsString(d2));

        d1.validate();
        System.out.println(mapper.writeValueAsString(d1));

        d1.add(d2);
        System.out.println(mapper.writeValueAsString(d1));

    }


}
