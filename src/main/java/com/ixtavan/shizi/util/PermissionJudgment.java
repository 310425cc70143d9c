/*
 * Base for manager permission checks. allowSuper needs type, system type and its enum to all be
 * non-null.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.shizi.po.manager.Manager;

abstract class PermissionJudgment{
	abstract boolean hasPermission(Manager mgr);
	
	protected boolean allowSuper(Manager mgr){
		if(mgr.getType() == null || mgr.getSystemType() == null || mgr.getSystemTypeEnum() == null){
			return false;
		}
		return true;
	}
}
