/*
 * Holds two sets of integer query-type codes, one numbered 1 to 5 and one numbered 0 to 6, whose
 * values overlap.
 */
package com.ixtavan.shizi.dao.conditions;

public class QueryTypeValues {

	public final static int NO_CATEGORY = 1;
	public final static int NO_AREA = 2;
	public final static int NO_PAGE = 3;
	public final static int NO_VIDEO = 4;
	public final static int NO_COLLEGE = 5;
	
	//退回机构查询类型
	public final static int TO_EXPAND = 0;//进入公海 
	/**
	 * These values reuse 1 to 5 from the NO_ codes above, so a stored code needs its set known.
	 */
	public final static int TO_OPERATE = 1;//进入无跟单表
	public final static int OPERATING = 2;//招收中
	public final static int MY_EXPANDING = 3;//我跟进的用户
	public final static int SUB_EXPANDING = 4;//子员工跟进的用户
	public final static int MY_OPERATING = 5;//我负责的用户
	public final static int SUB_OPERATING = 6;//子员工负责的用户
}
