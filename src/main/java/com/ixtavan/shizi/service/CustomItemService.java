/*
 * Edits and reads lists of custom item strings scoped by manager id, CustomItemBusiness and role
 * list. The edit returns an int.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.enums.common.CustomItemBusiness;

import java.util.List;

public interface CustomItemService {
	
	int editCustomItems(List<String> items,Integer managerId,CustomItemBusiness business,List<String> roles);
	
	public List<String> getCustomItems(List<String> roles,Integer managerId, CustomItemBusiness business);
}
