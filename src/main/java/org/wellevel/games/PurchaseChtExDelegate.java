/*
 * Starts a billing request for item code "004" on the UI thread and initializes the billing SDK
 * first if the shared isLoadStore flag in PurchaseChtDelegate is still false. Each billing
 * callback maps the returned index to a product number, 6 for "004" and 5 for anything else. It
 * then posts PurchaseChtDelegate.purchaseChtResponse to the GL thread with status 0 for success, 1
 * for user cancel and 2 for failure.
 */
package org.wellevel.games;

import android.util.Log;

import cn.emagsoftware.gamebilling.api.GameInterface;

public class PurchaseChtExDelegate {

	static final int EXTREME_PACK	= 6;

	public static void purchase() {
		Log.d("IAB", "PurchaseDelegate :: purchase(004)");

		PurchaseChtDelegate.activity.runOnUiThread(new Runnable() {
		public void run(){
			// Setting the flag before initializing means later purchases through this shared flag
			// skip initializeApp.
			if (PurchaseChtDelegate.isLoadStore == false) {
				PurchaseChtDelegate.isLoadStore = true;
				GameInterface.initializeApp(PurchaseChtDelegate.activity);
			}
	
	        GameInterface.doBilling(PurchaseChtDelegate.activity,
	        						true,
	                             	false,
	        						"004",
	                             	new GameInterface.BillingCallback() {
	        	public void onBillingSuccess(String billingIndex) {
	        		Log.d("IAB", "PurchaseDelegate :: purchase : onBillingSuccess : billingIndex = " + billingIndex);

					// A non-matching index keeps the default, so "005" would report product 5.
					int PRODUCT_NAME	= 5;
					if (billingIndex.compareTo("004") == 0) {
						PRODUCT_NAME	= EXTREME_PACK;
					}
					// The value is copied into a final local so the anonymous Runnable below can
					// capture it.
					final int	value = PRODUCT_NAME;

	     	       	// The game response is posted to the GL thread rather than run on whichever
	     	       	// thread delivered this callback.
	     	       	PurchaseChtDelegate.activity.runOnGLThread(new Runnable() {
	     	       	public void run() {
	     	       		PurchaseChtDelegate.purchaseChtResponse(value, 0);
	     	       	}
	     	       	});
	     		}
		        
	        	public void onUserOperCancel(String billingIndex) {
	        		Log.d("IAB", "PurchaseDelegate :: purchase : onUserOperCancel : billingIndex ID = " + billingIndex);

					int PRODUCT_NAME	= 5;
					if (billingIndex.compareTo("004") == 0) {
						PRODUCT_NAME	= EXTREME_PACK;
					}
					final int	value = PRODUCT_NAME;

	     	       	PurchaseChtDelegate.activity.runOnGLThread(new Runnable() {
	     	       	public void run() {
	     	       		PurchaseChtDelegate.purchaseChtResponse(value, 1);
	     	       	}
	     	       	});
	        	}
	
	        	public void onBillingFail(String billingIndex) {
	        		Log.d("IAB", "PurchaseDelegate :: purchase : onBillingFail : billingIndex ID = " + billingIndex);

					int	PRODUCT_NAME = 5;
					if (billingIndex.compareTo("004") == 0)
					{
						PRODUCT_NAME = EXTREME_PACK;
					}

					final int	value = PRODUCT_NAME;

	     	       	PurchaseChtDelegate.activity.runOnGLThread(new Runnable() {
	     	       	public void run() {
		      	       	PurchaseChtDelegate.purchaseChtResponse(value, 2);
	     	       	}
	     	       	});
	        	}
	        });
		}
		});
	}
}
