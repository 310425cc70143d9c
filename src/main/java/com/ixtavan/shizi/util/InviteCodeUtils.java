/*
 * Holds a package-private method that takes a mentor id and a count and is typed to return an
 * InviteCode list.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.shizi.po.InviteCode;

import java.util.List;

public class InviteCodeUtils {

	List<InviteCode> generateInviteCodes(long mentorId, int nums) {
		return null;
	}
}
