/*
 * Input checks by regular expression. Both methods use matches, so the whole string must fit, and
 * null gives false.
 */
package com.evsaria.utils;

import java.util.regex.Pattern;

public class MatcherUtils {
	private static final Pattern IP = Pattern.compile(
			"((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	private static final Pattern MARK = Pattern.compile("[A-Z]");

	/** IPv4 地址，四段 0-255。 */
	public static boolean isIp(String ip) {
		return ip != null && IP.matcher(ip).matches();
	}

	/** 标识：一个大写字母 A-Z。 */
	public static boolean evsariaMarkMather(String mark) {
		return mark != null && MARK.matcher(mark).matches();
	}
}
