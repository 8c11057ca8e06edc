package com.garvotor.outsdk.pay.model;

/** A bank card bound to the account for quick pay. */
public class BankCard {
	public String id;
	public String cardNumber;
	public String bankCode;
	public String bankName;
	public String lastNumber;
	public boolean available = true;

	public BankCard(String id, String cardNumber, String bankCode, String bankName) {
		this.id = id;
		this.cardNumber = cardNumber;
		this.bankCode = bankCode;
		this.bankName = bankName;
		// Keeps the final four characters, e.g. "6222021234" gives "1234"; four or fewer are kept
		// whole. A null cardNumber throws here.
		lastNumber = cardNumber.length() > 4 ? cardNumber.substring(cardNumber.length() - 4) : cardNumber;
	}

	public boolean isAvailable() {
		return available;
	}

	@Override public String toString() {
		return bankName + " " + lastNumber;
	}
}
