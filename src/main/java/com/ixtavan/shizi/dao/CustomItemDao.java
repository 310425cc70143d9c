/*
 * Reads and writes a Long value per accountId and type, and editCustomItems reports an int result.
 */
package com.ixtavan.shizi.dao;

public interface CustomItemDao {

    int editCustomItems(Integer accountId, Integer type, Long value );

    Long getCustomItems(Integer accountId, Integer type);
}
