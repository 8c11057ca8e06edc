/*
 * Bridges the game's native code to the GameInterface billing SDK. purchase maps an integer
 * product constant to a billing code and starts billing on the UI thread. It then maps the code
 * the SDK returns back to a product constant and reports it to native purchaseChtResponse on the
 * GL thread. exit and viewMoreGames use the same SDK for its exit dialog and its more-games page.
 * Each SDK entry point first initialises the SDK through the shared isLoadStore flag, which is
 * read and written only on the UI thread.
 */
package org.wellevel.games;

import android.util.Log;

import cn.emagsoftware.gamebilling.api.GameInterface;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PurchaseChtDelegate 
{
	public static Cocos2dxActivity activity 	= null;
	
	/**
	 * Set to true the first time a method initialises GameInterface, so later calls skip
	 * initializeApp.
	 */
	public static boolean isLoadStore 			= false;
	
	/**
	 * Product constants sent to native code as the first argument of purchaseChtResponse.
	 * NO_MATCH_PRODUCT is sent when a returned billing code matches none of the known codes.
	 */
	static final int PRODUCT_01 		= 0;
	static final int PRODUCT_02 		= 1;
	static final int PRODUCT_03 		= 2;
	static final int PRO_PACK 			= 3;
	static final int ARCADE_PACK 		= 4;
	static final int NO_MATCH_PRODUCT 	= 5;

	/**
	 * Response codes sent as the second argument; the exit callbacks reuse this channel with
	 * onConfirmExit and onCancelExit.
	 */
	static final int onBillingSuccess 	= 0;
	static final int onUserOperCancel 	= 1;
	static final int onBillingFail 		= 2;
	static final int onConfirmExit 		= 3;
	static final int onCancelExit 		= 4;

	public static native void purchaseChtResponse(int productValue, int responseCode);

	public static boolean isMusicEnabled()
	{
		return GameInterface.isMusicEnabled();
	}

	public static void exit()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override public void run()
			{
				Log.d("IAB", "PurchaseDelegate :: exit");
				if (!isLoadStore)
				{
					isLoadStore = true;
					GameInterface.initializeApp(activity);
				}

				// Both exit outcomes put onBillingSuccess (0) in the product slot and the user's
				// choice in the response slot; for example, confirming exit calls
				// purchaseChtResponse(0, 3).
				GameInterface.exit(activity, new GameInterface.GameExitCallback()
				{
					@Override public void onConfirmExit()
					{
						activity.runOnGLThread(new Runnable()
						{
							@Override public void run()
							{
								Log.d("IAB", "PurchaseDelegate :: onConfirmExit");
								PurchaseChtDelegate.purchaseChtResponse(onBillingSuccess, onConfirmExit);
							}
						});
					}

					@Override public void onCancelExit()
					{
						activity.runOnGLThread(new Runnable()
						{
							@Override public void run()
							{
								Log.d("IAB", "PurchaseDelegate :: onCancelExit");
								PurchaseChtDelegate.purchaseChtResponse(onBillingSuccess, onCancelExit);
							}
						});
					}
				});
			}
		});
	}

	public static void viewMoreGames()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override public void run()
			{
				Log.d("IAB", "PurchaseDelegate :: viewMoreGames");
				if (!isLoadStore)
				{
					isLoadStore = true;
					GameInterface.initializeApp(activity);
				}
				GameInterface.viewMoreGames(activity);
			}
		});
	}

	public static void purchase(final int PRODUCT_NAME_VALUE)
	{
		Log.d("IAB", "PurchaseDelegate :: purchase(" + PRODUCT_NAME_VALUE + ")");

		// Passed to doBilling: the two packs are sent with false and the single products with
		// true.
		boolean isRepeated = true;
		String productID = null;
		
		switch (PRODUCT_NAME_VALUE)
		{
			// PRO_PACK and ARCADE_PACK share the code "000", so the billing result for either pack
			// comes back as ARCADE_PACK.
			case PRO_PACK:
			case ARCADE_PACK:
			{
				productID = "000";
				isRepeated = false;
				break;
			}
			case PRODUCT_01:
			{
				productID = "001";
				isRepeated = true;
				break;
			}
			case PRODUCT_02:
			{
				productID = "002";
				isRepeated = true;
				break;
			}
			case PRODUCT_03:
			{
				productID = "003";
				isRepeated = true;
				break;
			}
			// Any other value, including NO_MATCH_PRODUCT, leaves productID null; that path only
			// logs and sends no native response.
			default:
			{
				productID = null;
				break;
			}
		}

		if (productID != null)
		{
			Log.d("IAB", "PurchaseDelegate :: purchase : Product ID = " + productID);

			// productID and isRepeated are assigned in several branches, so final copies are made
			// for the Runnable to capture.
			final boolean isRepeated_ = isRepeated;
			final String productID_ = productID;
			activity.runOnUiThread(new Runnable()
			{
				@Override public void run()
				{
					if (!isLoadStore)
					{
						isLoadStore = true;
							GameInterface.initializeApp(activity);
					}

					// request for pay
					GameInterface.doBilling(activity, true, isRepeated_, productID_, new GameInterface.BillingCallback()
					{
						@Override public void onBillingSuccess(String billingIndex)
						{
							Log.d("IAB", "PurchaseDelegate :: purchase : onBillingSuccess : billingIndex = " + billingIndex);
							// For example, billingIndex "002" gives PRODUCT_02 (1), so native code
							// receives purchaseChtResponse(1, 0); any unmatched string stays
							// NO_MATCH_PRODUCT (5). The call is posted to the GL thread before
							// native code is invoked.
							int PRODUCT_NAME = NO_MATCH_PRODUCT;
							if (billingIndex.compareTo("001") == 0)
							{
								PRODUCT_NAME = PRODUCT_01;
							}
							else if(billingIndex.compareTo("002") == 0)
							{
								PRODUCT_NAME = PRODUCT_02;
							}
							else if(billingIndex.compareTo("003") == 0)
							{
								PRODUCT_NAME = PRODUCT_03;
							}
							else if(billingIndex.compareTo("000") == 0)
							{
								PRODUCT_NAME = ARCADE_PACK;
							}								

							final int value = PRODUCT_NAME;
							activity.runOnGLThread(new Runnable()
							{
								@Override public void run()
								{
									purchaseChtResponse(value, onBillingSuccess);
								}
							});

						}


						@Override public void onUserOperCancel(String billingIndex)
						{
							Log.d("IAB", "PurchaseDelegate :: purchase : onUserOperCancel : billingIndex ID = " + billingIndex);
							// Uses the same code-to-product mapping as onBillingSuccess and
							// differs only in the response code sent.
							int PRODUCT_NAME = NO_MATCH_PRODUCT;
							if (billingIndex.compareTo("001") == 0)
							{
								PRODUCT_NAME = PRODUCT_01;
							}
							else if(billingIndex.compareTo("002") == 0)
							{
								PRODUCT_NAME = PRODUCT_02;
							}
							else if(billingIndex.compareTo("003") == 0)
							{
								PRODUCT_NAME = PRODUCT_03;
							}
							else if(billingIndex.compareTo("000") == 0)
							{
								PRODUCT_NAME = ARCADE_PACK;
							}								

							final int value = PRODUCT_NAME;
							activity.runOnGLThread(new Runnable()
							{
								@Override public void run()
								{
									purchaseChtResponse(value, onUserOperCancel);
								}
							});
						}

						@Override public void onBillingFail(String billingIndex)
						{
							Log.d("IAB", "PurchaseDelegate :: purchase : onBillingFail : billingIndex ID = " + billingIndex);
							int PRODUCT_NAME = NO_MATCH_PRODUCT;
							if (billingIndex.compareTo("001") == 0)
							{
								PRODUCT_NAME = PRODUCT_01;
							}
							else if(billingIndex.compareTo("002") == 0)
							{
								PRODUCT_NAME = PRODUCT_02;
							}
							else if(billingIndex.compareTo("003") == 0)
							{
								PRODUCT_NAME = PRODUCT_03;
							}
							else if(billingIndex.compareTo("000") == 0)
							{
								PRODUCT_NAME = ARCADE_PACK;
							}								

							final int value = PRODUCT_NAME;
							activity.runOnGLThread(new Runnable()
							{
								@Override public void run()
								{
									purchaseChtResponse(value, onBillingFail);
								}
							});
						}
					});
				}
			});
		}
		else
		{
			// productID is always null on this branch, so the log shows null.
			Log.d("IAB", "PurchaseDelegate :: purchase : Product ID = " + productID);
		}
	}
}
