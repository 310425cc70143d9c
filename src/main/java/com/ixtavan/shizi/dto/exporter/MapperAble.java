/*
 * Lets a type accept key-value pairs through a map-style put.
 */
package com.ixtavan.shizi.dto.exporter;

/**
 * 可以像map一样put的接口
 */
public interface MapperAble<K,V> {
    void put(K k, V v);
}
