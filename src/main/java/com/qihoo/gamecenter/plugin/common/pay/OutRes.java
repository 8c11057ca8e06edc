package com.qihoo.gamecenter.plugin.common.pay;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/** UI strings of the pay plugin, read from OutRes.properties (UTF-8) beside this class. */
public final class OutRes {
	private static Properties strings;

	public static synchronized String getString(String key) {
		// Loaded once. A failed load leaves the table empty and is not retried.
		if (strings == null) {
			strings = new Properties();
			try (InputStream in = OutRes.class.getResourceAsStream("OutRes.properties")) {
				// Read through a UTF-8 reader, because Properties.load on a bare stream would use
				// ISO-8859-1.
				strings.load(new InputStreamReader(in, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A missing key returns the key itself, so the screen shows the name instead of failing.
		return strings.getProperty(key, key);
	}

	/** The string keys. */
	public static final class string {
		/**
		 * Each constant equals its own name, which must match a key in OutRes.properties.
		 */
		public static final String cancel = "cancel";
		public static final String card_num = "card_num";
		public static final String coin = "coin";
		public static final String error_card_num = "error_card_num";
		public static final String error_card_password = "error_card_password";
		public static final String input_password_hint = "input_password_hint";
		public static final String loading_tip = "loading_tip";
		public static final String login_password_is = "login_password_is";
		public static final String next_step = "next_step";
		public static final String password = "password";
		public static final String pay_learn_more = "pay_learn_more";
		public static final String pay_login_name_can_not_be_empty = "pay_login_name_can_not_be_empty";
		public static final String pay_login_user_name_tip = "pay_login_user_name_tip";
		public static final String pay_mobile_card_tips = "pay_mobile_card_tips";
		public static final String pay_support_bank_tips = "pay_support_bank_tips";
		public static final String qib_balance_label = "qib_balance_label";
		public static final String qihoo_peifu_page = "qihoo_peifu_page";
		public static final String recharge_center = "recharge_center";
		public static final String refresh = "refresh";
		public static final String reg_name_hint = "reg_name_hint";
		public static final String reg_name_only_digit = "reg_name_only_digit";
		public static final String reg_name_start_360U = "reg_name_start_360U";
		public static final String reg_name_too_long = "reg_name_too_long";
		public static final String reg_name_too_short = "reg_name_too_short";
		public static final String reg_name_with_special = "reg_name_with_special";
		public static final String reinput_card_num = "reinput_card_num";
		public static final String reinput_card_password = "reinput_card_password";
		public static final String retry_for_recharge_order = "retry_for_recharge_order";
		public static final String set_user_name_note = "set_user_name_note";
	}
}
