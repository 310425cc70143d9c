package com.ixtavan.shizi.util;

/**
 * 将方法当做参数的接口;只有参数，但是不带返回值;
 * 
 * 
 * @param <P>  参数的类型
 */
public interface OneParaActionWithoutReturn<P> {

    /**
     * 执行对应的操作来保证参数;
     * @param para 带入的参数;
     */
    void doAction(P para);
}
