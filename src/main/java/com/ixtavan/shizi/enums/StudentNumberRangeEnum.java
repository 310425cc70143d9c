/*
 * Enumerates student-count brackets, each with a lower bound, an upper bound and a display label.
 * Neighbouring brackets share their boundary value, and the top bracket's upper bound is
 * Integer.MAX_VALUE.
 */
package com.ixtavan.shizi.enums;

/**
 * 学生数量范围枚举
 * 
 */
public enum StudentNumberRangeEnum {

	Range_0_50(0, 50, "50以下"), 
	Range_50_150(50, 150, "50-150"), 
	Range_150_300(150, 300, "150-300"), 
	Range_300_500(300, 500, "300 - 500"), 
	Range_500_1000(500, 1000, "500-1000"), 
	Range_1000_Above(1000, Integer.MAX_VALUE, "1000以上"), 
	;
	
	int low;
	int high;
	String comment;
	
	private StudentNumberRangeEnum(int low, int high, String comment) {
		this.low = low;
		this.high = high;
		this.comment = comment;
	}

}
