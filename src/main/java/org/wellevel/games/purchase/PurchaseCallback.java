/*
 * Declares the native method through which Java passes a product index and billing result type
 * back to the game's native code.
 */
package org.wellevel.games.purchase;

public class PurchaseCallback {
	public static native void chtUBillingCallback( int PRODUCT_NAME, int billingCallbackType); 
}
