/*
 * Unicom result listener passed to SDK init; it ignores every result.
 */
package zj.sdk.charge;

import com.unicom.dcLoader.Utils;

class PayResultListener implements Utils.UnipayPayResultListener {

	@Override
	public void PayResult(String paycode, int flag, String error) {
	}

}
