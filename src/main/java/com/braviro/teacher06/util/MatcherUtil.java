/*
 * Regex checks that compile their pattern on each call and use matches(), so the whole string must
 * match; a null argument throws.
 */
package com.braviro.teacher06.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatcherUtil {

	/*
	 * 匹配身份证号
	 */
	public static boolean isIdCardNo(String idno) {
		// Accepts exactly 15 digits, or 17 digits followed by a digit, x or X.
		Pattern idNumPattern = Pattern.compile("(\\d{15})|(\\d{17}[0-9xX])");
		Matcher idNumMatcher = idNumPattern.matcher(idno);
		return idNumMatcher.matches();
	}

	/*
	 * 匹配只由数字组成的字符串（空串也匹配）
	 */
	public static boolean isNumber(String num) {
		Pattern p = Pattern.compile("[\\d]*");
		Matcher m = p.matcher(num);
		return m.matches();
	}

	/*
	 * 匹配手机号
	 */
	public static boolean isPhone(String tel) {
		// Eleven digits starting with 1; the anchors add nothing under matches().
		Pattern p = Pattern.compile("^1\\d{10}$");
		Matcher m = p.matcher(tel);
		return m.matches();
	}

}
