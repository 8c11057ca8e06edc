package zj.sdk.charge;

import android.content.Context;

import java.util.Hashtable;

import zfee.charge.ZFeeInterface;
import zj.sdk.ZJSDK;

/**
 * The config reader of zfee.charge.Util, filling FeeInterface.chargeTable with zj's ChargeInfo.
 */
public class Util {

	public static String readFile(Context context, String fileName) {
		return zfee.charge.Util.readFile(context, fileName);
	}

	/**
	 * zfee's reader parses into a table of its own, set aside here; the switches and SDK values
	 * land in the settings both ZJSDK classes share.
	 */
	public static void getfeeIdFromXml(Context context, String xml) {
		// zfee's reader fills ZFeeInterface.chargeTable, so it gets a fresh table and the old one
		// comes back afterwards, untouched.
		Hashtable<String, zfee.charge.ChargeInfo> kept = ZFeeInterface.chargeTable;
		ZFeeInterface.chargeTable = new Hashtable<String, zfee.charge.ChargeInfo>();
		zfee.charge.Util.getfeeIdFromXml(context, xml);
		// Created on first use; later reads add to it.
		if (FeeInterface.chargeTable == null) {
			FeeInterface.chargeTable = new Hashtable<String, ChargeInfo>();
		}
		for (zfee.charge.ChargeInfo read : ZFeeInterface.chargeTable.values()) {
			ChargeInfo info = new ChargeInfo();
			info.setKey(read.getKey());
			info.setfeeTip(read.getTfeeTip());
			info.settip_suc(read.gettip_suc());
			info.setCode(read.getCode());
			info.setName(read.getName());
			info.setMoney(read.getMoney());
			// An entry with the same key is replaced.
			FeeInterface.chargeTable.put(info.getKey(), info);
		}
		ZFeeInterface.chargeTable = kept;
		// Runs after the reader, so useYD follows the useMM just read.
		ZJSDK.useYD = ZJSDK.useMM;
	}
}
