/*
 * Certificate types with explicit integer codes 0 to 6, exposed through getType; the enum offers
 * no reverse lookup by code.
 */
package com.ixtavan.shizi.enums;

public enum UserCertType {
	OTHER(0), // 其它
	IDCARD(1), // 身份证
	TEACHER(2), // 教师资格证
	EDU(3), // 教育部证件
	ORGANIZATION(4), // 组织机构代码证
	PRO(5),  // 专业证书
	PASSPORT(6),  
    ;
    
	private int type;
	
	private UserCertType(int type){
		this.type = type;
	}
	
	public int getType(){
		return this.type;
	}
}
