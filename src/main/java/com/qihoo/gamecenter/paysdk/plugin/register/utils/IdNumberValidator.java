package com.qihoo.gamecenter.paysdk.plugin.register.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks a resident ID number: 17 digits, a birth date yyyyMMdd not in the future, and the check
 * character of the mod-11 weights (GB 11643).
 */
public class IdNumberValidator {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK = "10X98765432";

	public static boolean isValid(String id) {
		// Only 18 characters. The last may be a digit or X in either case.
		if (id == null || !id.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects month 13 or a 31st in a 30-day month instead of rolling it
		// into the next month.
		format.setLenient(false);
		try {
			Date birth = format.parse(id.substring(6, 14));
			// Years before 1900 fail by comparing the four year digits as text.
			if (birth.after(new Date()) || id.substring(6, 10).compareTo("1900") < 0) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// The sum % 11 remainder picks the check character: remainder 0 needs '1', remainder 2
		// needs 'X'.
		return CHECK.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}
}
