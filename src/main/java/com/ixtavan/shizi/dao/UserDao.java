/*
 * Declares User lookups by one mobile, by a set of mobiles, and by id collections returned as maps
 * keyed by Long.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.User;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface UserDao extends CommonDao<User, Long>{

	User getUserByMobile(String mobile);
	
	Map<Long, User> getUserById(Collection<Long> userIds);

	Map<Long, Long> getNumberByUserId(Collection<Long> userIds);
	
	List<User> getUserByMobiles(Set<String> mobiles);
	
	
}
