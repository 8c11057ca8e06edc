package com.garvotor.outsdk.pay;

/** One pay type of the list: key, names, button text, tips, limits (fen) and banks. */
public class PayInfo {
	public String payType;
	public String typeName;
	public String name;
	public String buttonText;
	public String tips;
	public float rate = 1f;
	public long maxAmount;
	public String[] supportedBanks;
	public long paidAmount;

	public PayInfo(String payType, String name, String buttonText, String tips, long maxAmount) {
		this.payType = payType;
		// typeName starts as the pay type key, and rate defaults to 1.
		this.typeName = payType;
		this.name = name;
		this.buttonText = buttonText;
		this.tips = tips;
		this.maxAmount = maxAmount;
	}
}
