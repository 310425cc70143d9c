/*
 * Builds and checks an MD5 hex signature over leaveId, the shared token, ts, userId and status,
 * concatenated in that order, with a null userId treated as empty. isValid rejects a blank sign or
 * a ts more than 48 hours in the past, then compares its own digest with sign. getApproveSign
 * produces the value isValid expects for the same inputs.
 */
package com.ixtavan.shizi.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;

public class LeaveValidateUtil {

	public static final String token = "YOUR_SIGN_TOKEN";

	public static boolean isValid(String ts, String userId, String sign, String leaveId, String status) {
		if (StringUtils.isBlank(sign)) { return false; }

		// ts is epoch milliseconds, and a non-numeric value throws NumberFormatException. 48 hours
		// is 172,800,000 ms, which fits in int arithmetic.
		long date = Long.parseLong(ts);

		long nowTs = System.currentTimeMillis();
		if (nowTs - date > 1000 * 60 * 60 * 48) {
			return false;
		}

		userId = StringUtils.defaultString(userId, "");

		String computerMd5 = DigestUtils.md5Hex(leaveId + token + ts + userId + status);

		// md5Hex yields lowercase hex, so a sign in uppercase does not match.
		if (MessageDigest.isEqual(computerMd5.getBytes(StandardCharsets.UTF_8), sign.getBytes(StandardCharsets.UTF_8))) { return true; }
		return false;
	}

	public static String getApproveSign(String userId, String ts, String leaveId, String status) {

		if (StringUtils.isBlank(token)) { return null; }

		userId = StringUtils.defaultString(userId, "");

		return DigestUtils.md5Hex(leaveId + token + ts + userId + status);
	}
}
