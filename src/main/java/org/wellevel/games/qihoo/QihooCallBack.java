package org.wellevel.games.qihoo;

/**
 * JNI entry points implemented in the game's native code. Callers in Qihoo360 post each call to
 * the GL thread, except the invite callback, which goes to the UI thread.
 */
public class QihooCallBack {

	/**
	 * 登录回調
	 */
	public static native void doSdkLoginCallback(boolean isLogin);

	/**
	 * 自动登录检查回調
	 */
	public static native void doSdkCheckAutoLoginCallBack(boolean autologin);

	/**
	 * 获取通讯录回調
	 */
	public static native void doSdkGetContactContentCallBack(String data);

	/**
	 * 执行邀请回調
	 * 
	 * @param data
	 *            邀請數據
	 * @param status
	 *            邀請狀態
	 * @param message
	 *            邀请文本
	 */
	public static native void doSdkInviteFriendCallback(String data, int status, String message);

	/**
	 * 无网络
	 */
	public static native void doSdkInviteFriendCallbackNoInternet();
}
