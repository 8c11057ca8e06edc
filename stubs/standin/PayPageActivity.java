/*
 * Stand-in for the wallet's (zfb) and the online bank's pay pages, which the recharge centre opens for a result with
 * the pay_url of the order (the VIEW intent of PayManager). It asks the pay server stand-in to pay the order of that
 * URL and answers as those pages do: 1 from the wallet or 100 from the bank when the order is paid, else cancel.
 * The server pays only when a test set StandInServer.payPaid.
 */
package standin;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;

import org.json.JSONObject;

public class PayPageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String url = getIntent().getDataString();
		final int paidCode = "pay.bank.example".equals(getIntent().getData().getHost()) ? 100 : 1;
		new Thread(() -> {
			boolean paid;
			try {
				paid = "paid".equals(new JSONObject(HttpServerAgentImpl.get(url)).getJSONObject("data").getString("status"));
			} catch (Exception e) {
				paid = false;
			}
			final int result = paid ? paidCode : RESULT_CANCELED;
			runOnUiThread(() -> {
				setResult(result);
				finish();
			});
		}).start();
	}
}
