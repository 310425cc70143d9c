/*
 * Names four subject levels, each carrying the integer level 1 to 4.
 */
package com.ixtavan.shizi.enums;

public enum SzSubjectLevel {
	L1(1),
	L2(2),
	L3(3),
	L4(4);

	int level;
	
	private SzSubjectLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

}
