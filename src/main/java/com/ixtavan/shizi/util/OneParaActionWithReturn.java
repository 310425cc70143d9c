package com.ixtavan.shizi.util;

/**
 * 将方法当做参数的接口; 带着返回值的只支持一个参数
 * 
 * 
 * @param <R> 方法执行结果的返回值类型
 * @param <P>  第一个参数的类型
 */
public interface OneParaActionWithReturn<R, P> {

    /**
     * 执行对应的操作;
     * @param para 带入的参数;
     * @return 该方法的执行结果
     */
    R doAction(P para);
}
