/*
 * Generic persistence contract that most of these DAOs extend, parameterised by entity type T and
 * a Serializable key type PK.
 */
package com.ixtavan.shizi.dao;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public interface CommonDao<T, PK extends Serializable> {

    T getById(PK id);

    List<T> getByIds(Collection<PK> ids);

    void saveOrUpdate(T t);

    /**
     * merge returns a T, whereas saveOrUpdate is void.
     */
    T merge(T t);

    List<T> getAll();

    void del(T t);

    void saveAll(List<T> list);
}
