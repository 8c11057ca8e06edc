/*
 * Routes in-app purchases to one of three carrier billing SDKs, chosen from the SIM's IMSI prefix.
 * initializeApp must run first: it stores the activity, loads billing points from wxt_config.xml
 * and then the carrier's own file, and initializes the SMSPurchase or Unicom Utils SDK. sendSMS
 * then resolves the key's code, name and money from the shared chargeTable and reports the outcome
 * asynchronously through the caller's BillingCallback. All state is static, so each purchase
 * overwrites the previous one's key, code and name.
 */
package zj.sdk.charge;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.unicom.dcLoader.Utils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

import zj.sdk.ZJSDK;

public class FeeInterface {
	private Activity activity;
	/**
	 * Assigned only by initializeApp; sendSMS reads its activity, so calling sendSMS earlier
	 * throws NullPointerException.
	 */
	private static FeeInterface feeInterface;
	private static boolean initOver = false; // 是否已经初始化
	/**
	 * Billing points keyed by name, read by getChargeInfo and getFeeCode; this class never assigns
	 * it.
	 */
	public static Hashtable<String, ChargeInfo> chargeTable;
	/**
	 * Set on each non-airplane sendSMS, but the payment listeners call the captured
	 * billingcallback, not this field.
	 */
	public static BillingCallback curCallback;
	public static boolean hasFeeContent;

	private FeeInterface(Activity activity) {
		this.activity = activity;
	}

	public static int getOperators() {
		return ZJSDK.SMS_Type;
	}

	public static void FeeExit(Context context) {
	}

	/***
	 * 根据IMSI判断运营商，读取计费点配置并初始化对应的计费SDK
	 */
	public static void initializeApp(Activity activity) {
		// Runs before the IMSI check, which overwrites ZJSDK.SMS_Type.
		ZJSDK.initialize(activity);
		System.out.println("-------------------1");
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		System.out.println("---------------2");
		// getSubscriberId can return null, for example with no SIM; then SMS_Type keeps whatever
		// value ZJSDK already holds.
		String imsi = tm.getSubscriberId(); // 获取IMSI
		System.out.println("-------------------3");
		if (imsi != null) {
			// An IMSI matching none of these prefixes also leaves SMS_Type unchanged.
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				ZJSDK.SMS_Type = ZJSDK.SMS_YD; // 中国移动
			} else if (imsi.startsWith("46001")) {
				ZJSDK.SMS_Type = ZJSDK.SMS_LT; // 中国联通
			} else if (imsi.startsWith("46003")) {
				ZJSDK.SMS_Type = ZJSDK.SMS_DX; // 中国电信
			}
		}
		// Must be set before sendSMS runs.
		feeInterface = new FeeInterface(activity);
		// 无论中国移动还是电信都要读配置文件
		readConfig_WXT(activity); //先读取万信通计费点
		readConfigXML(activity);  //再读取移动或者电信的计费点
		// DX needs no SDK setup here. YD with useYD builds the SMSPurchase instance that sendSMS's
		// YD branch uses; every other case, including an unrecognised SIM or YD without useYD,
		// initializes the Unicom SDK.
		if (ZJSDK.SMS_Type != ZJSDK.SMS_DX) {
			if (ZJSDK.SMS_Type == ZJSDK.SMS_YD && ZJSDK.useYD) {
				purchase = SMSPurchase.getInstance();
				purchase.setAppInfo(ZJSDK.APPID, ZJSDK.APPKEY, ZJSDK.skin);
			} else { // 其他情况初始化联通SDK
				Utils.getInstances().init(activity, ZJSDK.lt_appid,
							ZJSDK.lt_cpCode, ZJSDK.lt_cpId, ZJSDK.lt_companyName,
							ZJSDK.lt_telphone, ZJSDK.lt_appName, ZJSDK.lt_uid,
							new PayResultListener());
			}
		}
	}

	/****
	 * 判断手机是否处于飞行模式
	 * 
	 * @param context
	 * @return true表示处于飞行模式，false表示未处于飞行模式
	 */
	public static boolean IsAirModeOn(Context context) {
		// A missing setting reads as 0, meaning not in airplane mode.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	public static SMSPurchase purchase;
	/**
	 * The listeners in sendSMS read this field when they fire, so they report the key of the
	 * latest sendSMS call, not necessarily the one that started that payment.
	 */
	public static String feeIndex;
	public static String feeCode; // 计费代码
	private static String feeName;

	/***
	 * 按当前运营商发起计费
	 * 
	 * @param key
	 *            : 计费点的名字
	 * @param useSms
	 * @param isRepeated
	 * @param billingcallback
	 * @return 处于飞行模式时返回false
	 */
	public static boolean sendSMS(final String key, boolean useSms,
			boolean isRepeated, final BillingCallback billingcallback) {
		Log.v("KEY", key);
		// True means a billing path was tried; real success or failure arrives only through the
		// callback.
		boolean flag = false;
		// In airplane mode failure is reported synchronously and false is returned.
		if (IsAirModeOn(feeInterface.activity)) { // 处于飞行模式
			 billingcallback.onBillingFail(key);
		} else {
			curCallback = billingcallback;
			feeIndex = key;
			// 是否走电信计费
			if (ZJSDK.SMS_Type == ZJSDK.SMS_DX && ZJSDK.useDX) {
				// getFeeCode throws NullPointerException when the key is not in chargeTable.
				feeCode = getFeeCode(key);
				Log.v("SIM", "电信计费");
				EgamePay.pay(feeInterface.activity, feeCode,
						new EgamePayListener() {
                            // 支付成功，回调
                            @Override
                            public void paySuccess(String paycode) {
                                billingcallback.onBillingSuccess(feeIndex);
                            }

                            @Override
                            public void payFailed(String paycode, int errorCode) {
                                billingcallback.onBillingFail(feeIndex);
                                Log.v("payFailed", errorCode + "");
                            }

                            // 支付取消，回调
                            @Override
                            public void payCancel(String paycode) {
                                billingcallback.onBillingFail(feeIndex);
                            }
                        });
			} else if (ZJSDK.SMS_Type == ZJSDK.SMS_YD && ZJSDK.useYD) {
				// 中国移动
				feeCode = getFeeCode(key);
				feeName = getFeename(key);
				if (feeName == null)
					feeName = key;

				
				purchase.smsOrder(feeInterface.activity, feeCode,
						new OnSMSPurchaseListener() {
							@Override
							public void onBillingFinish(int code,
									HashMap result) {
								Log.v("订购结果:", code + "");
								// Either of these result codes counts as a purchase; any other
								// code fails the order.
								if (code == 1001 || code == 1214) {
									billingcallback.onBillingSuccess(feeIndex);
								} else {
									String ret = SMSPurchase.getReason(code);
									billingcallback.onBillingFail(feeIndex);
								}
							}

							@Override
							public void onInitFinish(int code) {
								// An init result is no payment: a good init (1001) waits for
								// onBillingFinish, a failed one fails the order.
								if (code != 1001) {
									String ret = SMSPurchase.getReason(code);
									billingcallback.onBillingFail(feeIndex);
									Log.v("订购结果:", ret);
								}
							}
						});
				Log.v("SIM", "移动计费");
			} else if (ZJSDK.SMS_Type == ZJSDK.SMS_LT && ZJSDK.useLT) {
				// 中国联通
				feeCode = getFeeCode(key);
				feeName = getFeename(key);
				if (feeName == null)
					feeName = key;

				// Null when the billing point has no money attribute.
				String money = getMoney(key);

				// 生成订单号。
				String orderId = feeCode;
				// Order id is the fee code plus a 14-digit timestamp, forced to exactly 24
				// characters. Example: a 5-character code gives 19 characters, padded with five
				// "0"; a 12-character code gives 26, and truncation drops the last two timestamp
				// digits.
				Format formater = new SimpleDateFormat("yyyyMMddHHmmss");
				orderId += formater.format(new Date());
				// 由于为了防止订单号重复，cpOrderId 的拼装采用了系统当前时间，为了保证cpOrderId 是24 位字符。
				// 所以需要开发者自行将订单号的长度补充为24 位
				while (orderId.length() < 24) {
					orderId += "0";
				}
				if (orderId.length() > 24) {
					orderId = orderId.substring(0, 24);
				}
				// 调用计费接口之前首先调用setBaseInfo
				Utils.getInstances().setBaseInfo(feeInterface.activity, false,
						useSms, "");
				Utils.getInstances().pay(feeInterface.activity, feeCode, "",
						feeName, money, orderId,
						new Utils.UnipayPayResultListener() {

							@Override
							public void PayResult(String paycode, int resultcode,
									String error) {
								// Codes 9 (success), 2 and 3 (failure) trigger the callback; any
								// other code leaves the caller waiting.
								switch (resultcode) {
								case 2:
									billingcallback.onBillingFail(feeIndex);
									break;
								case 3:
									billingcallback.onBillingFail(feeIndex);
									break;
								case 9:
									billingcallback.onBillingSuccess(feeIndex);
									break;

								default:
									break;
								}
							}
						});
			} else if (ZJSDK.SMS_Type == 0 && !ZJSDK.useYD
					|| ZJSDK.SMS_Type == 2 && ZJSDK.useLT
					|| ZJSDK.SMS_Type == 1 && ZJSDK.useDX) {
				// 当前运营商不可用或者SDK没有配置,不支持计费.
				billingcallback.onBillingFail(feeName);
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * 读取xml文件内容，并加载这些内容
	 * 
	 */
	private static void readConfigXML(Context context) {

		if (ZJSDK.SMS_Type == ZJSDK.SMS_DX) { // 电信
			Log.v("Util", "开始加载dx_config.xml");
			getfeeId(context, "dx_config.xml");
			Log.v("Util", "加载dx_config.xml完成");
		} else if (ZJSDK.SMS_Type == ZJSDK.SMS_YD) { // 移动
			Log.v("Util", "开始加载mm_config.xml");
			getfeeId(context, "mm_config.xml");
			Log.v("Util", "加载mm_config.xml完成");
		} else if (ZJSDK.SMS_Type == ZJSDK.SMS_LT) { // 联通
			Log.v("Util", "开始加载lt_config.xml");
			getfeeId(context, "lt_config.xml");
			Log.v("Util", "加载lt_config.xml完成");
		}

		// Only logs; a null table still makes later lookups throw.
		if(chargeTable==null){
			Log.v("Util", "chargeTable == null");
		}

	}

	/**
	 * 读取xml文件内容，并加载这些内容(万信通计费点)
	 * 
	 * @param context
	 */
	private static void readConfig_WXT(Context context) {

		Log.v("Util", "开始加载wxt_config.xml");
		getfeeId(context, "wxt_config.xml");
		Log.v("Util", "加载wxt_config.xml完成");

	}

	/**
	 * 从xml文件中读取计费点信息
	 * 
	 * @param context
	 */
	private static void getfeeId(Context context, String fname) {

		String tipXML;
		// A null result makes the String constructor throw NullPointerException, caught below, so
		// an unreadable file only prints a stack trace and adds no entries.
		String XMLContent = Util.readFile(context, fname);
		try {
			tipXML = new String(XMLContent);
				
			// Escapes raw ampersands so the XML parses; an existing "&amp;" also becomes
			// "&amp;amp;".
			tipXML = tipXML.replace("&", "&amp;");
			Util.getfeeIdFromXml(context, tipXML);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 获取该计费key的扣费提示内容
	 * 
	 * @param key
	 */
	private static String getFeeContent(String key) {
		// This and the three lookups below return null for an unset field and throw
		// NullPointerException for an unknown key.
		ChargeInfo info = getChargeInfo(key);
		return info.getTfeeTip();
	}

	/***
	 * 获取该计费key的扣费成功提示内容
	 * 
	 * @param key
	 */
	private static String getFeeSuccTip(String key) {
		ChargeInfo info = getChargeInfo(key);
		return info.gettip_suc();
	}

	/***
	 * 获取计费名称.
	 * 
	 * @param key
	 */
	private static String getFeename(String key) {
		ChargeInfo info = getChargeInfo(key);
		return info.getName();
	}

	/***
	 * 获取计费金额
	 * 
	 * @param key
	 */
	private static String getMoney(String key) {
		ChargeInfo info = getChargeInfo(key);
		return info.getMoney();
	}

	/***
	 * 获取计费代码
	 * 
	 * @param key
	 */
	private static String getFeeCode(String key) {
		Log.v("Util", key);
		ChargeInfo info = chargeTable.get(key);
		return info.getCode();
	}

	/**
	 * Returns null for an unknown key; a null key throws NullPointerException, as Hashtable
	 * forbids it.
	 */
	public static ChargeInfo getChargeInfo(String key) {
		return chargeTable.get(key);
	}

	/**
	 * Only this pair touches initOver; nothing in this class reads it.
	 */
	public static void setInitOver(boolean initOver) {
		FeeInterface.initOver = initOver;
	}

	public static boolean isInitOver() {
		return initOver;
	}

}
