package zj.sdk.charge;

/**
 * Receives the outcome of one FeeInterface.sendSMS; each callback carries the charge point's key.
 */
public interface BillingCallback {
	/**
	 * key names the charge point, as keyed in FeeInterface.chargeTable.
	 */
	void onBillingSuccess(String key);

	void onBillingFail(String key);
}
