/*
 * Console check that turns a clue status mask into SellClueConstant status codes. The mask's
 * binary digits are reversed so that index i holds bit i, and each set bit from 0 to 4 adds its
 * status to the list.
 */
package com.ixtavan.shizi.po;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.CharUtils;

public class Test {
	public static void main(String args[]) {
		List<Integer> statusList = new ArrayList<Integer>();
		// For 6, "110" reverses to "011", so bits 1 and 2 are set and the output is 011, then [2,
		// 4], meaning ALLOCATE and RETURN.
		int activeStatus = 6;
		String activeStr = Integer.toBinaryString(activeStatus);
		StringBuffer sb = new StringBuffer(activeStr);
		sb = sb.reverse();
		activeStr = sb.toString();
		System.out.println(activeStr);
		for (int i = 0; i < activeStr.length(); i++) {
			char c = activeStr.charAt(i);
			int charInt = CharUtils.toIntValue(c);
			if (charInt == 1 && i == 0) {
				statusList.add(SellClueConstant.CLUE_TYPE_AWAIT);
			}
			if (charInt == 1 && i == 1) {
				statusList.add(SellClueConstant.CLUE_TYPE_ALLOCATE);
			}
			if (charInt == 1 && i == 2) {
				statusList.add(SellClueConstant.CLUE_TYPE_RETURN);
			}
			if (charInt == 1 && i == 3) {
				statusList.add(SellClueConstant.CLUE_TYPE_AGREEMENT);
			}
			if (charInt == 1 && i == 4) {
				statusList.add(SellClueConstant.CLUE_TYPE_ABANDON);
			}
		}
		System.out.println(statusList);
	}
}
