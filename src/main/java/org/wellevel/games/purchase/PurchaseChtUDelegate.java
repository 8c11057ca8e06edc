/*
 * Connects the game's native code to an SMS billing SDK. init registers the app credentials and
 * starts SDK initialization on the UI thread, and purchase maps a product index to a pay code and
 * orders it once onInitFinish has marked the SDK ready. The shared listener sorts each billing
 * result into success, cancel or fail, and billingCallback maps the pay code back to a product
 * index and posts both to the GL thread for the native callback. s_activity and s_paycode are
 * shared state, so init must run first, and the last ordered pay code is used for results that do
 * not name one. exit shows a confirm dialog and reports the choice through PurchaseChtDelegate.
 */
package org.wellevel.games.purchase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.wellevel.games.PurchaseChtDelegate;

public class PurchaseChtUDelegate 
{	
	/**
	 * Product indexes passed between Java and native code: PRODUCT_01 through ARCADE_PACK are 0 to
	 * 4, NO_MATCH_PRODUCT is 5 and EXTREME_PACK is 6. purchase takes them in and billingCallback
	 * sends them back.
	 */
	private static final int PRODUCT_01 = 0;
	private static final int PRODUCT_02 = PRODUCT_01 + 1;
	private static final int PRODUCT_03 = PRODUCT_02 + 1;
	private static final int PRO_PACK = PRODUCT_03 + 1; // 专业礼包
	private static final int ARCADE_PACK = PRO_PACK + 1; // 娱乐礼包
	private static final int EXTREME_PACK = ARCADE_PACK + 2; // 终极礼包
	private static final int NO_MATCH_PRODUCT = ARCADE_PACK + 1; // 没有匹配的商品
	
	
	//pay code
	private static final String PRODUCT_01_PAYCODE = "30000726201102";
	private static final String PRODUCT_02_PAYCODE = "30000726201103";
	private static final String PRODUCT_03_PAYCODE = "30000726201104" ;
	private static final String PRO_PACK_PAYCODE = "30000726201101"   ; 						// 专业礼包
	private static final String ARCADE_PACK_PAYCODE = "30000726201101"; 						// 娱乐礼包
	private static final String EXTREME_PACK_PAYCODE = "30000726201105" ; 						// 终极礼包
	/**
	 * An unmatched index in purchase gets this empty code, which the length check before ordering
	 * rejects, so nothing is sent.
	 */
	private static final String NO_MATCH_PRODUCT_PAYCODE = "";		 							// 没有匹配的商品
	
	
	/**
	 * Set by init; every entry point checks it for null, so calls made before init do nothing.
	 */
	static Cocos2dxActivity s_activity = null;
	private static String s_paycode = null; // the paycode last ordered
	/**
	 * Becomes true only in onInitFinish, whatever status it reports; purchase returns early until
	 * then.
	 */
	private static boolean isInitializeApp = false;
	private static final String APPID="YOUR_APP_ID";
	private static final String APPKEY="YOUR_APP_KEY";
	
	public static void init(Cocos2dxActivity activity)
	{
		s_activity = activity;

		if (s_activity != null)
		{
			// Both SDK calls run later on the UI thread, so init returns before initialization has
			// actually started.
			s_activity.runOnUiThread(new Runnable()
			{
				public void run()
				{	
					if(!isInitializeApp)
					{
						Log.d(TAG, "Init Begin");
						try
						{
							m_purchase.setAppInfo(APPID, APPKEY);
							Log.d(TAG, "Init Start");
						}
						catch (Exception e)
						{
							Log.d(TAG, "Init Fail");
							e.printStackTrace();
						}
						
						// Kept in its own try block so smsInit is still attempted when setAppInfo
						// throws.
						try
						{
							m_purchase.smsInit(s_activity, f_billingcallback);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
	
	/**
	 * Callback type codes sent to native code: 0 to 2 describe a billing result, while 3 and 4
	 * describe the exit dialog choice.
	 */
	static final int onBillingSuccess = 0;
	static final int onUserOperCancel = 1;
	static final int onBillingFail = 2;
	static final int onConfirmExit = 3; 
	static final int onCancelExit = 4; 
	
	private static void billingCallback(final int billingCallbackType, final String feeName)
	{
		// A null feeName returns here and native code gets no callback, for example when no order
		// has been placed or a success map holds no Paycode.
		if(feeName == null)
			return;
		
		final int PRODUCT_NAME;
		
		Log.d(TAG, "billingCallback feeName: " + feeName);
		
		// compareTo returning 0 means exact string equality. For example, PRODUCT_02_PAYCODE
		// yields PRODUCT_02 (1), and a successful result then posts chtUBillingCallback(1, 0); any
		// code not listed falls through to NO_MATCH_PRODUCT (5).
		if(feeName.compareTo(PRODUCT_01_PAYCODE) == 0)
		{
			PRODUCT_NAME = PRODUCT_01;
		}
		else if( feeName.compareTo(PRODUCT_02_PAYCODE) == 0)
		{
			PRODUCT_NAME = PRODUCT_02;
		}
		else if( feeName.compareTo(PRODUCT_03_PAYCODE) == 0)
		{
			PRODUCT_NAME = PRODUCT_03;
		}
		else if( feeName.compareTo(ARCADE_PACK_PAYCODE) == 0)
		{
			PRODUCT_NAME = ARCADE_PACK;
		}
		else if( feeName.compareTo(EXTREME_PACK_PAYCODE) == 0 )
		{
			PRODUCT_NAME = EXTREME_PACK;
		}
		else
		{
			PRODUCT_NAME = NO_MATCH_PRODUCT;
		}
		
		final int f_PRODUCT_NAME = PRODUCT_NAME;
		final int f_billingCallbackType = billingCallbackType;
		
		if (s_activity != null)
		{
			// The native callback runs on the GL thread rather than on the SDK's calling thread;
			// with no activity the result is dropped.
			s_activity.runOnGLThread(new Runnable()
			{
				public void run()
				{				
					PurchaseCallback.chtUBillingCallback(f_PRODUCT_NAME, f_billingCallbackType);
				}
			});
		}
	}
	
	/**
	 * Static fields are initialized in textual order at class load, before any static method here
	 * can run, so m_purchase and the listener already exist when init uses them.
	 */
	private static final String TAG = "MM";
	public static SMSPurchase m_purchase = SMSPurchase.getInstance();

	// 创建计费回调
	public static OnSMSPurchaseListener f_billingcallback = new OnSMSPurchaseListener()
	{
		// 计费支付，买支付初始化
		@Override
		public void onInitFinish(int status)
		{
			Log.d(TAG, "Init finish, status code = "
					+ SMSPurchase.getReason(status));

			isInitializeApp = true;

		}

		// 这里是计费的结果返回
		// 计费支付，计费回调
		@Override
		public void onBillingFinish(int status, HashMap arg1)
		{
			Log.d(TAG, "billing finish, status code = " + status);
			String result = "订购结果：订购成功";
			// Defaults to the last ordered code, because only the success branch reads a Paycode
			// from the result map.
			String paycode = s_paycode;
			switch (status)
			{
			// Statuses 1001 and 1214 are handled as success. A null map skips the callback
			// entirely, and the map's Paycode replaces s_paycode even when that entry is absent.
			case 1001:
			case 1214:	
				if (arg1 != null)
				{
					String tradeID = null;
					paycode = (String) arg1.get("Paycode"); // 返回的支付代码
					if (paycode != null && paycode.trim().length() != 0)
					{
						result += ",Paycode:" + paycode;
					}
					tradeID = (String) arg1.get("TradeID"); // 返回的TRADEID
					if (tradeID != null && tradeID.trim().length() != 0)
					{
						result += ",tradeid:" + tradeID;
					}
					result = "订购结果：" + SMSPurchase.getReason(status);
					Log.d(TAG, "billing Success = " + result);
					billingCallback(onBillingSuccess, paycode);
				}
				break;
			default:			
				result = "订购结果："	+ SMSPurchase.getReason(status);//失败
				Log.d(TAG, "billing Fail = " + result);
				// paycode is the one ordered, so native code hears of the failure.
				billingCallback(onBillingFail, paycode);
				break;
			// Case order in a switch does not matter, so 1201 is reported as a cancel even though
			// default appears above it.
			case 1201:
				result = "订购结果："	+ SMSPurchase.getReason(status);//取消
				Log.d(TAG, "billing Cancel = " + result);
				billingCallback(onUserOperCancel, paycode);
				break;
			}
			Log.d(TAG, "billing Result = " + result);
		}

	};
	
	// 购买计费接口	
	public static void purchase(final int PRODUCT_NAME_VALUE)
	{
		// Orders are refused without any callback until onInitFinish has run.
		if( !isInitializeApp )
			return;
		
		String feeName;
		boolean usesms = true;
		boolean isRepeated = true;

		// Maps the index to its pay code; the three single products are flagged repeatable and the
		// packs are not, and these flags appear in the log line below.
		switch (PRODUCT_NAME_VALUE)
		{
		case PRODUCT_01: 
			feeName = PRODUCT_01_PAYCODE;
			usesms = true;
			isRepeated = true;
			break;
		case PRODUCT_02:
			feeName = PRODUCT_02_PAYCODE;
			usesms = true;
			isRepeated = true;
			break;
		case PRODUCT_03: 
			feeName = PRODUCT_03_PAYCODE;
			usesms = true;
			isRepeated = true;
			break;
		case PRO_PACK: 
			feeName = PRO_PACK_PAYCODE;
			usesms = true;
			isRepeated = false;
			break;
		case ARCADE_PACK:
			feeName = ARCADE_PACK_PAYCODE;
			usesms = true;
			isRepeated = false;
			break;
		case EXTREME_PACK:
			feeName = EXTREME_PACK_PAYCODE;
			usesms = true;
			isRepeated = false;
			break;	
		default:
			feeName = NO_MATCH_PRODUCT_PAYCODE;
			break;
		}
				
		final String f_feeName = feeName;
		final boolean f_usesms = usesms;
		final boolean f_isRepeated = isRepeated;
		
		Log.d(TAG, "f_feeName: " + f_feeName + " f_usesms:" + f_usesms + " f_isRepeated:" + f_isRepeated);
		
		// An unknown index leaves feeName empty, so nothing is ordered and no callback follows.
		if (s_activity != null && f_feeName.length() > 0)
		{
			s_activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					// Recorded on the UI thread just before ordering so the listener can name the
					// product for failure and cancel results; a newer order overwrites it.
					s_paycode = f_feeName;
					m_purchase.smsOrder(s_activity, f_feeName, f_billingcallback);
				}
			});
		}
	}	
	
	//退出接口
	public static void exit()
	{		
		// The dialog is built and shown on the UI thread, and each way of closing it reports one
		// exit choice to PurchaseChtDelegate.
		if (s_activity != null)
		{
			s_activity.runOnUiThread(new Runnable(){
			 	@Override
				public void run() {
			 		AlertDialog  alertDialog = new AlertDialog.Builder(s_activity).create();   
			 		alertDialog.setTitle("游戏退出");  
			 		alertDialog.setMessage("是否确认游戏退出？");      
			 		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",   
			 		new DialogInterface.OnClickListener() {      
			 		@Override     
			 		public void onClick(DialogInterface dialog, int which)
			 		{   
			 			// The confirm choice is posted to the GL thread before it reaches
			 			// PurchaseChtDelegate.
			 			s_activity.runOnGLThread(new Runnable()
						{
							public void run()
							{	
								PurchaseChtDelegate.purchaseChtResponse( onBillingSuccess, onConfirmExit);
							}
						});
			 			
			 		}     
			 	 });      
			 		
			 	 alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",    
			 	 new DialogInterface.OnClickListener() {      
			 	 @Override     
			 	 public void onClick(DialogInterface dialog, int which) {  
			 		PurchaseChtDelegate.purchaseChtResponse( onBillingSuccess, onCancelExit);
			 	 }     
			 	    });     
			 		    
			      // Being cancelable lets the back key dismiss the dialog, which fires onCancel
			      // and reports onCancelExit just like the negative button.
			      alertDialog.setCancelable(true);      
			      alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){     
			          @Override     
			          public void onCancel(DialogInterface dialog) {   
			         	 PurchaseChtDelegate.purchaseChtResponse( onBillingSuccess, onCancelExit); 
			          }    
			      });
			      
			      // Returning true consumes the search key so it cannot act on the dialog; all
			      // other keys pass through.
			      alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
						// 屏蔽搜索键
						if(keyCode == KeyEvent.KEYCODE_SEARCH)
				            return true;
				        else
				            return false;
					}
			      });
			 		
			      alertDialog.show(); 
				}
			}
			);
		}
	
	}	
}
