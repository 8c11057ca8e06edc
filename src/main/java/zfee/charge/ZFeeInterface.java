/*
 * Sends in-game purchase requests to one of three billing SDKs, chosen from the SIM's IMSI prefix
 * and flags in ZJSDK, and reports each outcome through a BillingCallback. initializeApp must run
 * first. It builds the shared chargeTable from XML config files, creates the static feeInterface
 * whose context the SDK calls use, and initializes the matching SDK. Purchases enter through
 * sendSMS, either directly or through mhandler, which also runs exit and more-games requests on
 * its looper thread. The static smdIsSending flag allows only one purchase at a time, and each SDK
 * result callback clears it before notifying the caller.
 */
package zfee.charge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import zfee.sdk.ZJSDK;

public class ZFeeInterface {
	
	/**
	 * Billing entries parsed from the config files. They are looked up either by the raw purchase
	 * key or by a prefixed form such as "YD_" plus the key. initializeApp replaces the table with
	 * an empty one on every call.
	 */
	public static Hashtable<String, ChargeInfo> chargeTable;
	public static final byte OPERATORS_YD = 0;
	public static final byte OPERATORS_DX = 1;
	public static final byte OPERATORS_LT = 2;
	public static String feeCode;
	private static final int SMS_TYPE_MM = 0;
	private static final int SMS_TYPE_YD = 1;
	/**
	 * Holds the callback most recently passed to the four-argument sendSMS. The SDK result
	 * listeners report through their own captured callback instead.
	 */
	private static BillingCallback curCallback;
	private static boolean initOver = false;
	private static boolean isMusicOn = false;
	static Context exitCon;

	public static void exitGame(Context context) {
		exitCon = context;
		mhandler.sendEmptyMessage(0);
	}

	public static void moreGame() {
		mhandler.sendEmptyMessage(3);
	}

	// 0: exit game, 1: send billing request, 3: more games
	static Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 reads feeIndex only when it is handled, so a later sendSMS(String) call
			// made before then replaces the key. Purchases started this way go through sendSMS2,
			// whose callbacks ignore the result.
			switch (msg.what) {
			case 1:
				sendSMS2(feeIndex);
				break;
			case 0:
				// Exit goes through the SDK's confirmation dialog only when that SDK is in use.
				// The process is killed only on confirm, and cancel leaves the game running. With
				// no matching SDK the process is killed at once. The Egame path casts exitCon, so
				// it must be an Activity.
				if (ZJSDK.SMS_Type == OPERATORS_YD && ZJSDK.useJD) {
					GameInterface.exit(exitCon, new GameInterface.GameExitCallback() {
						@Override
						public void onConfirmExit() {
							android.os.Process.killProcess(android.os.Process.myPid());
						}

						@Override
						public void onCancelExit() {
						}
					});
				} else if (ZJSDK.SMS_Type == OPERATORS_DX && ZJSDK.useDX) {
					EgamePay.exit((Activity) exitCon, new EgameExitListener() {
						
						@Override
						public void exit() {
							android.os.Process.killProcess(android.os.Process.myPid());
						}
						
						@Override
						public void cancel() {
							
						}
					});
				} else {
					android.os.Process.killProcess(android.os.Process.myPid());
				}

				break;
			case 3:
				// getOperators reads feeInterface.activity, so moreGame needs initializeApp first.
				// It also rewrites ZJSDK.SMS_Type as a side effect.
				if (ZFeeInterface.getOperators(feeInterface.activity) == OPERATORS_DX) {
					EgamePay.moreGame((Activity) feeInterface.activity);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	Context activity;
	static ZFeeInterface feeInterface;
	static String feeIndex;
	public static boolean hasFeeContent;
	static String mKey = "";
	private static String feeName;
	private static String feeKey;
	private static String operator = "0";
	static int sendMessageRes = -1;
	private static boolean smdIsSending = false;
	public static boolean loadYD = false;
	public static boolean loadMM = false;

	/**
	 * Only keys longer than six characters are stored and echoed back. Shorter or null keys leave
	 * mKey unchanged and return "". For example, "abc" returns "", while "abcdefg" is stored and
	 * returned.
	 */
	public static String setkey(String key) {
		if (key != null && key.length() > 6) {
			mKey = key;
		} else {
			key = "";
		}
		return key;
	}

	/**
	 * Needs initializeApp first because it reads feeInterface.activity. commit writes
	 * synchronously before returning.
	 */
	public static void saveMusic(boolean music) {
		isMusicOn = music;
		SharedPreferences sp = feeInterface.activity.getSharedPreferences(
				"zjch_music", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("music", music);
		editor.commit(); 
	}

	private static void loadMusic() {
		SharedPreferences sp = feeInterface.activity.getSharedPreferences(
				"zjch_music", 0);
		isMusicOn = sp.getBoolean("music", false);
	}

	/**
	 * Index 0 is true only when the game-center SDK is active, meaning useJD on OPERATORS_YD.
	 * Index 1 is then that SDK's music setting. Otherwise both entries are false.
	 */
	public static boolean[] isMusicEnabled() {
		boolean[] flag = new boolean[2];
		if (ZJSDK.SMS_Type == OPERATORS_YD && ZJSDK.useJD) {
			flag[0] = true;
			flag[1] = GameInterface.isMusicEnabled();
		} else {
			flag[1] = false;
			flag[0] = false;
		}
		return flag;
	}

	public ZFeeInterface(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The IMSI prefix picks the type: 46000 or 46002 gives YD, 46001 gives LT, and 46003 gives DX.
	 * A null or unmatched IMSI keeps SMS_Type's previous value. The result is written into
	 * ZJSDK.SMS_Type, not just returned.
	 */
	public static byte getOperators(Context context) {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telManager.getSubscriberId();
		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				ZJSDK.SMS_Type = OPERATORS_YD;
			} else if (imsi.startsWith("46001")) {
				ZJSDK.SMS_Type = OPERATORS_LT;
			} else if (imsi.startsWith("46003")) {
				ZJSDK.SMS_Type = OPERATORS_DX;
			}
		}
		// The 3W flags override the IMSI. isDx3W wins when both are set, so isLT3W selects LT only
		// on its own.
		if (ZJSDK.isLT3W && !ZJSDK.isDx3W) {
			ZJSDK.SMS_Type = OPERATORS_LT;
		} else if (ZJSDK.isDx3W) {
			ZJSDK.SMS_Type = OPERATORS_DX;
		}
		return ZJSDK.SMS_Type;
	}

	public static void FeeExit(Context context) {
	}

	/**
	 * Re-parses wxt_config.xml on every call before testing the ZJSDK flags.
	 */
	public static boolean allowYD(Context context) {
		readConfig_WXT(context);
		return ZJSDK.SMS_Type == OPERATORS_YD&&(ZJSDK.useMM||ZJSDK.useJD);
	}

	public static boolean isJDFee(Context context) {
		readConfig_WXT(context);
		return ZJSDK.SMS_Type == OPERATORS_YD&&ZJSDK.useJD;
	}

	public static void initializeApp(Activity activity) {
		ZJSDK.initialize(activity);
		TelephonyManager telManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telManager.getSubscriberId();
		// A fresh table per call drops entries from any earlier initialization.
		chargeTable = new Hashtable<String, ChargeInfo>();
		// Unlike getOperators, this detection has no isLT3W or isDx3W override.
		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				ZJSDK.SMS_Type = OPERATORS_YD;
			} else if (imsi.startsWith("46001")) {
				ZJSDK.SMS_Type = OPERATORS_LT;
			} else if (imsi.startsWith("46003")) {
				ZJSDK.SMS_Type = OPERATORS_DX;
			}
		}
		feeInterface = new ZFeeInterface(activity);
		// feeInterface must exist before the config reads and SDK calls, and wxt_config is read
		// before the operator files. The SDK chosen below depends on SMS_Type as set above.
		readConfig_WXT(activity);
		readConfigXML(activity);
		if (ZJSDK.SMS_Type == OPERATORS_DX) {
			EgamePay.init(activity);
		} else {
			if (ZJSDK.SMS_Type == OPERATORS_YD) {
				if (ZJSDK.useJD) {
					GameInterface.initializeApp(activity);
				} else if (ZJSDK.useMM) {
					
				} else {
					
				}
			} else {
				try {
					Integer.parseInt(ZJSDK.lt_packageType);
				} catch (Exception e) {
				}
			}
		}
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * Returns false, not a NullPointerException, when there is no active network.
	 */
	private static boolean isOpenNetwork(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	public static void setContext(Context ctx) {
		feeInterface.activity = ctx;
	}

	/**
	 * Hands the purchase to mhandler and returns "" immediately. The outcome never reaches this
	 * caller.
	 */
	public static String sendSMS(String key) {
		sendMessageRes = -1;
		String index = "";
		feeIndex = key;
		mhandler.sendEmptyMessage(1);
		return index;
	}

	static boolean sendSMS2(String key) {
		BillingCallback billingcallback = new BillingCallback() {
			public void onBillingSuccess(String billingIndex) {

			}

			public void onBillingFail(String billingIndex, int errorCode, String errorDes) {

			}

			@Override
			public void onUserOperCancel(String billingIndex) {

			}

		};

		return sendSMS(key, true, true, billingcallback);
	}

	public static boolean sendSMS(String key, BillingCallback billingcallback) {

		return sendSMS(key, true, true, billingcallback);
	}
	
	/**
	 * Returns false only when another purchase is already in flight. Otherwise it returns true
	 * after dispatching to an SDK, or after failing at once when none applies.
	 */
	public static boolean sendSMS(String key, boolean useSms, boolean isRepeated,
			final BillingCallback billingcallback) {
		boolean flag = false;
		curCallback = billingcallback;
		feeIndex = key;
		if (smdIsSending) {
			Log.v("fee", "已有短信正在发送中");
		} else {
			smdIsSending = true;
			// && binds tighter than ||, so isLT3W alone selects this branch whatever SMS_Type is,
			// and isDx3W alone selects the next one. This branch is tested first, so isLT3W wins
			// here when both flags are set.
			if (ZJSDK.SMS_Type == OPERATORS_LT && ZJSDK.useLT || ZJSDK.isLT3W) {
				// Type -1 adds no prefix, so this branch looks up the raw key. A key missing from
				// chargeTable throws NullPointerException inside getFeename.
				feeName = getFeename(key, -1);
				if (feeName == null) {
					feeName = key;
				}
				feeKey = getFee_nickName(key);
				Utils.getInstances().pay(feeInterface.activity, feeKey,
						new Utils.UnipayPayResultListener() {
							@Override
							public void PayResult(String paycode, int flag,
									int flag2, String error) {
								smdIsSending = false;
								// Code 1 is success. Every other code, including 2 and 3, is
								// reported as a failure with that code and the SDK's error text.
								switch (flag) {
								case 1:
									billingcallback.onBillingSuccess(feeIndex);
									break;
								case 2:
									billingcallback.onBillingFail(feeIndex,
											flag, error);
									break;
								case 3:
									billingcallback.onBillingFail(feeIndex,
											flag, error);
									break;
								default:
									billingcallback.onBillingFail(feeIndex,
											flag, error);
									break;
								}
							}

						});
			} else if (ZJSDK.SMS_Type == 1 && ZJSDK.useDX || ZJSDK.isDx3W) {
				Log.v("fee", "电信计费");
				// Looks up the raw key and sends its code as toolsAlias with sms priority. A user
				// cancel is reported as a failure with code 0.
				feeCode = getFeeCode(key, -1);
				feeName = getFeename(key, -1);
				if (feeName == null) {
					feeName = key;
				}
				HashMap<String, String> payParams = new HashMap<String, String>();
				payParams.put("toolsAlias", feeCode);
				payParams.put("priority", "sms");//短信

				EgamePay.pay((Activity) feeInterface.activity, payParams, new EgamePayListener() {
					@Override
					public void paySuccess(Map<String, String> params) {
						// 支付成功
						smdIsSending = false;
						billingcallback.onBillingSuccess(feeIndex);
					}
					
					@Override
					public void payFailed(Map<String, String> params, int errorInt) {
						// 支付失败
						smdIsSending = false;
						billingcallback.onBillingFail(feeIndex, errorInt, "");
					}
					
					@Override
					public void payCancel(Map<String, String> params) {
						// 取消支付
						smdIsSending = false;
						billingcallback.onBillingFail(feeIndex, 0, "");
					}
				});
			} else if (ZJSDK.useJD) {
				// Type 1 adds the "YD_" prefix, so key "5" is looked up as "YD_5". Only the
				// nickname goes to doBilling; the operator value is kept in the static operator
				// field.
				String desc = getFee_operator(key, 1);
				desc = getFee_cNet(key, 1);
				feeKey = getFee_nickName(key, 1);
				operator = getFee_operator(key, 1);
				GameInterface.doBilling(feeInterface.activity, useSms, isRepeated,
						feeKey, null, new GameInterface.IPayCallback() {
							@Override
							public void onResult(int resultCode, String billingIndex,
									Object extra) {
								smdIsSending = false;
								// resultCode 1 is success. Any other code is a failure with
								// errorCode 0 and the code as text, so 3 gives errorDes "3".
								switch (resultCode) {
								case 1:
									billingcallback.onBillingSuccess(feeIndex);
									break;
								case 2:
									billingcallback.onBillingFail(feeIndex, 0, ""
											+ resultCode);
									break;
								default:
									billingcallback.onBillingFail(feeIndex, 0, ""
											+ resultCode);
									break;
								}
							}

						});
			} else {
				// No SDK applies, so the guard is cleared and the caller is told at once with code
				// -1.
				smdIsSending = false;
				billingcallback.onBillingFail(feeIndex, -1, "");
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * mm_config.xml is always parsed first. loadMM and loadYD are true only while their matching
	 * file is parsed. The LT file is chosen only without isDx3W, DX by SMS_Type or isDx3W, and
	 * otherwise yd_config and then mm_config are parsed again.
	 */
	private static void readConfigXML(Context context) {
		loadMM = true;
		getfeeId(context, "mm_config.xml");
		loadMM = false;
		if ((ZJSDK.SMS_Type == OPERATORS_LT || ZJSDK.isLT3W) && !ZJSDK.isDx3W) {
			Log.v("Util", "开始加载lt_config.xml");
			getfeeId(context, "lt_config.xml");
			Log.v("Util", "加载lt_config.xml完成");
		} else if (ZJSDK.SMS_Type == OPERATORS_DX || ZJSDK.isDx3W) {
			Log.v("Util", "开始加载dx_config.xml");
			getfeeId(context, "dx_config.xml");
			Log.v("Util", "加载dx_config.xml完成");
		} else {
			loadYD = true;
			getfeeId(context, "yd_config.xml");
			loadYD = false;
			loadMM = true;
			getfeeId(context, "mm_config.xml");
			loadMM = false;
		}
		if (chargeTable == null) {
			Log.v("Util", "chargeTable == null");
		}

	}

	public static void readConfig_WXT(Context context) {
		Log.v("Util", "开始加载wxt_config.xml");
		getfeeId(context, "wxt_config.xml");
		Log.v("Util", "加载wxt_config.xml完成");
	}

	/**
	 * Every "&" is escaped to "&amp;" before parsing, so a bare ampersand in the file does not
	 * stop the XML parse. Any exception from escaping or parsing is printed and swallowed, so a
	 * bad file only leaves its entries out.
	 */
	private static void getfeeId(Context activity, String name) {
		String configText = Util.readFile(activity, name);
		try {
			String escaped = configText.replace("&", "&amp;");
			Util.getfeeIdFromXml(activity, escaped);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type 0 prefixes "MM_", type 1 prefixes "YD_", and any other value leaves the key unchanged.
	 * A missing entry makes the final getter call throw NullPointerException.
	 */
	private static String getFee_operator(String key, int type) {
		switch (type) {
		case SMS_TYPE_MM:
			key = "MM_" + key;
			break;
		case SMS_TYPE_YD:
			key = "YD_" + key;
			break;
		default:
			break;
		}
		Log.v("Util", key);
		ChargeInfo chargeinfo = ZFeeInterface.chargeTable
				.get(key);
		return chargeinfo.getOperator();
	}

	private static String getFee_cNet(String key, int type) {
		switch (type) {
		case SMS_TYPE_MM:
			key = "MM_" + key;
			break;
		case SMS_TYPE_YD:
			key = "YD_" + key;
			break;
		default:
			break;
		}
		Log.v("Util", key);
		ChargeInfo chargeinfo = ZFeeInterface.chargeTable
				.get(key);
		return chargeinfo.getCNet();
	}

	private static String getFee_nickName(String key, int type) {
		switch (type) {
		case SMS_TYPE_MM:
			key = "MM_" + key;
			break;
		case SMS_TYPE_YD:
			key = "YD_" + key;
			break;
		default:
			break;
		}
		Log.v("Util", key);
		ChargeInfo chargeinfo = ZFeeInterface.chargeTable
				.get(key);
		return chargeinfo.getFeeKeyNK();
	}

	/**
	 * Looks up the raw key with no prefix, as the LT branch needs.
	 */
	private static String getFee_nickName(String key) {
		ChargeInfo chargeinfo = ZFeeInterface.chargeTable
				.get(key);
		return chargeinfo.getFeeKeyNK();
	}

	private static String getFeeContent(String key, int type) {
		ChargeInfo chargeinfo = getChargeInfo(key, type);
		return chargeinfo.getTfeeTip();
	}

	private static String getFeeSuccTip(String key, int type) {
		ChargeInfo chargeinfo = getChargeInfo(key, type);
		return chargeinfo.gettip_suc();
	}

	private static String getFeename(String key, int type) {
		ChargeInfo chargeinfo = getChargeInfo(key, type);
		return chargeinfo.getName();
	}

	private static String getMoney(String key, int type) {
		ChargeInfo chargeinfo = getChargeInfo(key, type);
		return chargeinfo.getMoney();
	}

	private static String getFeeCode(String key, int type) {
		switch (type) {
		case SMS_TYPE_MM:
			key = "MM_" + key;
			break;
		case SMS_TYPE_YD:
			key = "YD_" + key;
			break;
		default:
			break;
		}
		Log.v("Util", key);
		ChargeInfo chargeinfo = ZFeeInterface.chargeTable
				.get(key);
		return chargeinfo.getCode();
	}

	/**
	 * Applies the same prefix rule as the getters above, so ("5", 0) looks up "MM_5". It returns
	 * null for a missing key rather than throwing.
	 */
	public static ChargeInfo getChargeInfo(String key, int type) {
		switch (type) {
		case SMS_TYPE_MM:
			key = "MM_" + key;
			break;
		case SMS_TYPE_YD:
			key = "YD_" + key;
			break;
		default:
			break;
		}
		return ZFeeInterface.chargeTable.get(key);
	}

	private static void setInitOver(boolean initOver) {
		ZFeeInterface.initOver = initOver;
	}

	private static boolean isInitOver() {
		return initOver;
	}
}
