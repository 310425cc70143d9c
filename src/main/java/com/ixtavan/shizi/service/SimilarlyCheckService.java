/*
 * Declares a cache of org names and addresses. Entries are added or deleted per org id, the cache
 * can be refreshed, and querySame returns matching org ids grouped under string keys.
 */
package com.ixtavan.shizi.service;

import java.util.List;
import java.util.Map;

public interface SimilarlyCheckService {
	public void refreshOrgCache();
	
	public Map<String, List<Long>> querySame(String orgName, String address);
	
	public void addCache(Long orgId, String orgName, String address);
	
	public void delCache(Long orgId, String orgName, String address);
}
