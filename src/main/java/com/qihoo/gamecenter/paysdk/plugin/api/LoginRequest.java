package com.qihoo.gamecenter.paysdk.plugin.api;

import android.text.TextUtils;

/**
 * One login request. The login type is chosen before the request is built: "2" typed password,
 * "3" stored MD5 password, "4" local phone (new registration or token), "5" automatic login.
 */
public class LoginRequest {
	/**
	 * This is static, so setLoginType affects every request built after it until it is changed
	 * again.
	 */
	private static String loginType = "2";
	private String type;
	private String name;
	private String password;
	private String securityCodeKey;
	private String securityCode;
	private String token;
	private String deviceId;
	private String deviceToken;
	private String qt;
	private boolean localPhoneLogin;

	public static void setLoginType(String type) {
		loginType = type;
	}

	public void init() {
		// init copies the type at that moment. A later setLoginType does not change a request that
		// is already built.
		type = loginType;
		// All fields are cleared, so a reused request carries nothing over from the previous
		// login.
		name = password = securityCodeKey = securityCode = token = deviceId = deviceToken = qt = null;
		localPhoneLogin = false;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The password's MD5 (lower hex), or the marker "auto" or "none". */
	public void setPassword(String password) {
		this.password = password;
	}

	public void setLocalPhoneLogin() {
		localPhoneLogin = true;
	}

	public boolean isLocalPhoneLogin() {
		return localPhoneLogin;
	}

	public void setSecurityCodeKey(String key) {
		securityCodeKey = key;
	}

	public void setSecurityCode(String code) {
		securityCode = code;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public void setQt(String qt) {
		this.qt = qt;
	}

	/** True when no password is sent: none typed, a marker, or a token login. */
	public boolean isPasswordFree() {
		// A token makes the request password-free even when a password is set.
		return TextUtils.isEmpty(password) || "auto".equals(password) || "none".equals(password) || token != null;
	}

	String[] toParams() {
		// Null values are left out of the body by AccountApi.call. "local" is always sent, as "1"
		// or "0".
		return new String[] { "name", name, "pwd", password, "type", type, "sc_key", securityCodeKey, "sc", securityCode,
				"token", token, "device_id", deviceId, "device_token", deviceToken, "qt", qt, "local",
				localPhoneLogin ? "1" : "0" };
	}

	/** For the log: no password, token or cookie. */
	@Override
	public String toString() {
		// For token and qt, only whether they are present is logged.
		return "LoginRequest{name=" + name + ", type=" + type + ", local=" + localPhoneLogin + ", token="
				+ (token != null) + ", qt=" + (qt != null) + "}";
	}
}
