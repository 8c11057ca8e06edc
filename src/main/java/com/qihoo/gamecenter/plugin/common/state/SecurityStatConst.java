/*
 * Holds the string constants used in security-statistic counting: parameter names for device, user
 * and app fields, two separators, and short numeric codes for pay views, buttons, pages, results
 * and menu entries. SecurityStatManager builds its counter keys and report string from the
 * separators.
 */
package com.qihoo.gamecenter.plugin.common.state;

/**
 * The pay-method codes follow a pattern: the tens digit gives the event (1 page, 2 charge button,
 * 3 success) and the last digit the method, e.g. J card 14, 24, 34. Codes in the 40s cover quit
 * dialogs, the 50s menu entries, the 60s phone binding, the 70s bank cards and the 80s card and
 * SMS dialogs.
 */
public final class SecurityStatConst {

	/** 参数名：设备AndroidID */
	public static final String ANDROID_ID = "AndroidID";
	/** 参数名：设备型号 */
	public static final String ANDROID_MODEL = "AndroidModel";
	/** 参数名：系统版本 */
	public static final String ANDROID_VERSION = "SysVersion";
	/** 参数名：用户QID */
	public static final String MID = "mid";
	/** 参数名：用户角色ID */
	public static final String UID = "uid";
	/** 参数名：应用APPKey */
	public static final String APP_KEY = "appkey";
	/** 参数名：渠道ID */
	public static final String DCHANNEL = "DChannel";
	/** 参数名：SDK客户端版本 */
	public static final String SDK_VERSION_NAME = "SdkVersion";
	/** 参数名：设备网络类型 */
	public static final String NET_TYPE = "NetType";
	/** 参数名：设备屏幕大小 */
	public static final String SCREEN_SIZE = "Screensize";
	
	/**
	 * Joins state and param into a counter key, and the key to its count, e.g. state "1", param
	 * "40" counted twice gives "1-40-2".
	 */
	public static final String STAT_SPLIT_0 = "-";
	/**
	 * Separates entries in the report string, e.g. "1-40-2|1-41-1".
	 */
	public static final String STAT_SPLIT_1 = "|";
	
	/** 主充值界面 */
	public static final String MAIN_PAY_VIEW = "1";
	/** 信用卡充值界面 */
	public static final String POPUP_CREDIT_PAY_VIEW = "2";
	/** 移动短代充值界面 */
	public static final String POPUP_CMCC_SMS_PAY_VIEW = "3";
	
	/** 其他支付方式 */
	public static final String OTHERS_PAY_TYPE = "40";
	/** 退出提示确认按钮 */
	public static final String PAY_QUIT_CONFIRM = "41";
	/** 退出提示取消按钮 */
	public static final String PAY_QUIT_CANCEL = "42";
	/** 退出提示对话框显示 */
	public static final String PAY_CANCEL_DIALOG = "43";
	/** 支付栏-充值记录菜单 */
	public static final String PAY_RECORD_MENU = "53";
	/** 支付栏-客服热线菜单 */
	public static final String CUSTOMER_SERVICE_MENU = "54";
	/** 支付栏-账户设置菜单 */
	public static final String ACCOUNT_SETTING_MENU = "50";
	/** 支付栏-绑定银行卡菜单 */
	public static final String BIND_BANK_MENU = "51";
	/** 支付栏-绑定手机菜单 */
	public static final String BIND_PHONE_MENU = "52";
	/** 支付栏-充值中心菜单 */
	public static final String RECHARGE_MENU = "55";

	/** 充值页面 */
	public static final String ALIPAY_PAGE = "10";
	/** 充值成功 */
	public static final String ALIPAY_SUCCESS = "30";
	/** 充值马上充值按钮 */
	public static final String ALIPAY_CHARGE = "20";

	/** 信用卡验证页面 */
	public static final String CREDIT_CARD_PAGE = "11";
	/** 信用卡验证成功 */
	public static final String CREDIT_CARD_SUCCESS = "31";
	/** 信用卡马上充值按钮 */
	public static final String CREDIT_CARD_CHARGE = "21";

	/** 手机充值卡充值页面 */
	public static final String MOBILE_CARD_PAGE = "13";
	/** 手机充值卡充值成功 */
	public static final String MOBILE_CARD_SUCCESS = "33";
	/** 手机充值卡马上充值按钮 */
	public static final String MOBILE_CARD_CHARGE = "23";

	/** J卡充值页面 */
	public static final String JCARD_PAGE = "14";
	/** J卡充值成功 */
	public static final String JCARD_SUCCESS = "34";
	/** J卡马上充值按钮 */
	public static final String JCARD_CHARGE = "24";

	/** 奇豆充值页面 */
	public static final String QIHOO_BI_PAGE = "15";
	/** 奇豆充值成功 */
	public static final String QIHOO_BI_SUCCESS = "35";
	/** 奇豆马上充值按钮 */
	public static final String QIHOO_BI_CHARGE = "25";

	/** 网关直联充值页面 */
	public static final String CREDIT_NO_CARD_PAGE = "17";
	/** 网关直联充值成功 */
	public static final String CREDIT_NO_CARD_SUCCESS = "37";
	/** 网关直联充值马上充值按钮 */
	public static final String CREDIT_NO_CARD_CHARGE = "27";

	/** 储蓄卡充值页面 */
	public static final String SAVINGS_CARD_PAGE = "16";
	/** 储蓄卡充值成功 */
	public static final String SAVINGS_CARD_SUCCESS = "36";
	/** 储蓄卡马上充值按钮 */
	public static final String SAVINGS_CARD_CHARGE = "26";

	/** 移动短代充值页面 */
	public static final String CMCC_SMS_PAGE = "18";
	/** 移动短代充值成功 */
	public static final String CMCC_SMS_SUCCESS = "38";
	/** 移动短代充值马上充值按钮 */
	public static final String CMCC_SMS_CHARGE = "28";
	
	/** MO9信用支付页面 */
	public static final String MO9_CREDIT_PAGE = "19";
	/** MO9信用支付成功 */
	public static final String MO9_CREDIT_SUCCESS = "39";
	/** MO9信用支付马上充值按钮 */
	public static final String MO9_CREDIT_CHARGE = "29";

	/** 信用卡充值-对话框-确认 */
	public static final String CREDIT_PAY_QUIT_CONFIRM = "81";
	/** 信用卡充值-对话框-取消 */
	public static final String CREDIT_PAY_CANCEL_DIALOG = "80";
	/** 信用卡充值-对话框-其他支付方式 */
	public static final String CREDIT_PAY_TO_OTHERS_PAY = "82";

	/** 短代充值-对话框-确认 */
	public static final String CMCC_SMS_PAY_QUIT_CONFIRM = "84";
	/** 短代充值-对话框-取消 */
	public static final String CMCC_SMS_PAY_CANCEL_DIALOG = "83";
	/** 短代充值-对话框-其他支付方式 */
	public static final String CMCC_SMS_PAY_TO_OTHERS_PAY = "85";

	/** 绑定手机页面 */
	public static final String BIND_PHONE_PAGE = "60";
	/** 绑定本机页面 */
	public static final String BIND_THIS_PHONE_PAGE = "61";
	/** 绑定本机成功 */
	public static final String BIND_THIS_PHONE_SUCCESS = "62";
	/** 绑定其他手机页面 */
	public static final String BIND_OTHER_PHONE_PAGE = "63";
	/** 绑定其他手机成功 */
	public static final String BIND_OTHER_PHONE_SUCCESS = "64";
	/** 解绑手机页面 */
	public static final String UNBIND_PHONE_PAGE = "65";
	/** 解绑手机成功 */
	public static final String UNBIND_PHONE_SUCCESS = "66";
	/** 忽略强制绑定手机 */
	public static final String IGNORE_UNBIND_PHONE = "67";
	
	/** 银行卡管理 */
	public static final String BANK_MGR_PAGE = "70";
	/** 绑定/解绑银行卡入口 */
	public static final String UNBIND_BANK_ACTION = "71";
	/** 解绑银行卡成功 */
	public static final String UNBIND_BANK_SUCCESS = "72";
	
}
