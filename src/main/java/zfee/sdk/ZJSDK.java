package zfee.sdk;

import android.app.Activity;

/**
 * Settings of the billing library: the operator (SMS_Type, 0 China Mobile, 1 Telecom, 2 Unicom),
 * the switches and the SDK values that zfee.charge.Util reads from the config XMLs.
 */
public class ZJSDK {
	/**
	 * A byte holding 0 to 2, matching SMS_YD, SMS_DX and SMS_LT in zj.sdk.ZJSDK.
	 */
	public static byte SMS_Type = 0;
	public static boolean useMM = false;
	public static boolean useJD = false;
	public static boolean useDX = false;
	public static boolean useLT = false;
	public static boolean showJDLogo = true;
	public static boolean isLT3W = false;
	public static boolean isDx3W = false;
	/**
	 * These values stay empty or zero until the config reader fills them in.
	 */
	public static String APPID = "";
	public static String APPKEY = "";
	public static int DX_CPID = 0;
	public static String lt_packageType = "";
	public static String lt_appid = "";
	public static String lt_cpCode = "";
	public static String lt_cpId = "";
	public static String lt_companyName = "";
	public static String lt_telphone = "";
	public static String lt_appName = "";
	public static String lt_uid = "";

	public static void initialize(Activity activity) {
	}
}
