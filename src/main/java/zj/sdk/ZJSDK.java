package zj.sdk;

/**
 * Settings of the older billing library: the same settings as zfee.sdk.ZJSDK (zj.sdk.charge.Util
 * fills them with zfee's reader), plus the operator codes, useYD (the MM SMS route, the
 * Operators_mm switch) and the SMS SDK's skin.
 */
public class ZJSDK extends zfee.sdk.ZJSDK {
	/**
	 * These match the SMS_Type values inherited from zfee.sdk.ZJSDK.
	 */
	public static final int SMS_YD = 0;
	public static final int SMS_DX = 1;
	public static final int SMS_LT = 2;
	/**
	 * Copied from useMM by zj.sdk.charge.Util.getfeeIdFromXml.
	 */
	public static boolean useYD = false;
	public static int skin = 1;
}
