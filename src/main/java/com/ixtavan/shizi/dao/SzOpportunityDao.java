/*
 * Reads string values by user and int op type in three shapes, and saves one op-key map to many
 * users.
 */
package com.ixtavan.shizi.dao;

import java.util.Collection;
import java.util.Map;

public interface SzOpportunityDao {

	Map<Integer, String> get(int userId, Collection<Integer> opTypes);

	Map<Integer, String> get(Collection<Integer> userIds, int opType);

	Map<Integer, Map<Integer, String>> get(Collection<Integer> userIds, Collection<Integer> opTypes);

	void save(Collection<Integer> userIds, Map<Integer, String> opKeys);

}
