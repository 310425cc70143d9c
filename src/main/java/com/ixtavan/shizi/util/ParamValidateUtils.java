/*
 * Static regex checks for input fields: each method matches the whole string against one
 * precompiled pattern, and password checking also inspects captured groups. A null argument throws
 * from Pattern.matcher instead of returning false.
 */
package com.ixtavan.shizi.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public final class ParamValidateUtils {

	private static final Pattern MANAGER_EMAIL_PATTERN = Pattern
			.compile("^[\\w|\\.|\\-]{3,20}@(company\\.example|school\\.example)$");

	private static final Pattern TEACHER_EMAIL_PATTERN = Pattern
			.compile("^[\\w|\\.|\\-]{3,20}@([\\w|\\-]){3,20}\\.[\\w|\\.|\\-]+$");

	/**
	 * Optional +86 prefix with optional hyphen, then a three-digit prefix from the listed ranges
	 * plus eight digits, eleven digits in all.
	 */
	private static final Pattern TEL_PATTERN = Pattern
			.compile("^(\\+?86\\-?)?((13[0-9])|(15[^4,\\D])|(18[0,0-9])|(17[0-9])|(14[0-9]))\\d{8}$");

	private static final Pattern PASSWD_PATTERN = Pattern
			.compile("^(([a-z])|([A-Z])|([0-9])|([~\\!@#\\$%\\^&\\*\\(\\)_\\-\\+=])){6,20}$");

	public final static boolean validateManagerEmail(String email) {
		return MANAGER_EMAIL_PATTERN.matcher(email).matches();
	}

	public final static boolean validateTeacherEmail(String email) {
		return TEACHER_EMAIL_PATTERN.matcher(email).matches();
	}

	public final static boolean validateMobile(String mobile) {
		return TEL_PATTERN.matcher(mobile).matches();
	}

	public final static boolean validatePassword(String password) {
		Matcher matcher = PASSWD_PATTERN.matcher(password);
		// requires at least one lowercase letter, one uppercase letter and one digit
		if (matcher.matches()) {
			// Groups 2, 3 and 4 are the lowercase, uppercase and digit alternatives; the symbol
			// group 5 is not checked, so symbols are allowed but not required.
			if (StringUtils.isNotBlank(matcher.group(2))
					&& StringUtils.isNotBlank(matcher.group(3))
					&& StringUtils.isNotBlank(matcher.group(4))) {
				return true;
			}
		}
		return false;
	}

}
