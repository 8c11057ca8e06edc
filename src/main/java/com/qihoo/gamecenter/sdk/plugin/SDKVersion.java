package com.qihoo.gamecenter.sdk.plugin;

/**
 * Compile-time constants giving this SDK build's version name, code and edition flag.
 */
public class SDKVersion {

	public static final String VERSION_NAME = "E1.2.5";
	public static final int VERSION_CODE = 219;
	public static final boolean IS_ENTERPRISE = true;
}
