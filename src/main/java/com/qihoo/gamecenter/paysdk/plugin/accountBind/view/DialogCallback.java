package com.qihoo.gamecenter.paysdk.plugin.accountBind.view;

import java.util.Map;

/**
 * Switches the bind pages: 2 the number page (after an error), 3 send a code to the typed number,
 * 4 the code page (params: phoneNumber, localPhoneNumber), 5 verify the typed code.
 */
public interface DialogCallback {
	/**
	 * PhoneBindController does not read arg and ignores page numbers it does not know.
	 */
	void changeTo(int page, int arg, Map params);
}
