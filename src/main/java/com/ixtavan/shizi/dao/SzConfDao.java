/*
 * Reads and writes string configuration values by name, grouped under an int type.
 */
package com.ixtavan.shizi.dao;

import java.util.Collection;
import java.util.Map;

public interface SzConfDao {

	Map<String, String> get(int type, Collection<String> keys);

	void save(int type, Map<String, String> confs);

}
