package com.qihoo.gamecenter.paysdk.plugin.register.rapid;

/**
 * What the registration pages ask of their container: an operation by name ("to_show_tips",
 * "to_hide_tips", "to_name_register", "to_back_by_titlebar", "to_real_name_register") and the
 * register request itself, whose answer goes to cb.
 */
public interface OperationListener {
	void onOperation(String op, Object arg);

	/**
	 * The answer comes through cb rather than a return value, so this may return before the
	 * request ends.
	 */
	void onRegister(String name, String pwd, String code, String token, RegisterResultListener cb);
}
