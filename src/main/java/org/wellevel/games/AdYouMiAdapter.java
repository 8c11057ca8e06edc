/*
 * Shows a YouMi 320x50 banner over a Cocos2d-x activity by parking it off-screen and changing its
 * top margin, and reports ad loads and touches to native code. Once activity, appid and appsec are
 * set, initAD starts the SDK and builds the layout, banner and touch overlay. showAD, hideAD and
 * showFakeAD then move these views on the UI thread. Loads and overlay touches reach
 * AdYouMiCallback through AdDelegate on the GL thread.
 */
package org.wellevel.games;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import net.youmi.android.YoumiAdManager;
import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;
import net.youmi.android.banner.AdViewLinstener;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdYouMiAdapter
{
	public static Cocos2dxActivity activity;

	/* Properties */
	public static boolean isTestMode = true;
	public static String appid  = "";
	public static String appsec = "";
	public static int intervalSecond = 15;

	public static int onReceiveAd = 1;
	public static int onClickAd  = 2;
	
	public static RelativeLayout adRelativeLayout = null;
	public static DetectView detectView = null;
	public static AdView adView = null;

	public static void initAD()
	{
		Runnable pRunnable = new Runnable()
		{
			public void run()
			{
				Log.d("ADManager", "===== AdYouMiAdapter(J) initAD");
						
				float scale = activity.getResources().getDisplayMetrics().density;
				int w  = 320;// 要转换的dp单位值
				int h  = 50;
				// Turns the 320x50 dp banner size into pixels, rounding to nearest: at density 1.5
				// this gives 480 by 75, and at density 3 it gives 960 by 150.
				w = (int) (w * scale + 0.5f);
				h = (int) (h * scale + 0.5f);
				
				YoumiAdManager youmiAdManager = YoumiAdManager.getInstance(activity);
				youmiAdManager.setEnableDebugLog(true);	
				// The SDK is initialised before the AdView is constructed, and debug logging is
				// switched on whatever isTestMode holds.
				youmiAdManager.init(appid, appsec, isTestMode);
				
				adView = new AdView(activity, AdSize.SIZE_320x50);			
				adView.setAdListener(adViewLinstener);
				// The explicit RelativeLayout parameters fix the banner's pixel size and make the
				// later casts of getLayoutParams() to RelativeLayout.LayoutParams valid.
				adView.setLayoutParams(new LayoutParams(w, h));	
				
				adRelativeLayout = new RelativeLayout(activity);
				activity.addContentView(adRelativeLayout, new RelativeLayout.LayoutParams
						(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			
				adRelativeLayout.addView(adView);

				youmiAdManager.checkAppUpdate();
				
				// Start off-screen until showAD is called
				LayoutParams adlLayoutParams = (LayoutParams)adView.getLayoutParams();
				// A top margin of the display height keeps the banner just below the visible
				// screen until showAD sets it to 0.
				adlLayoutParams.topMargin = activity.getResources().getDisplayMetrics().heightPixels;
				adView.setLayoutParams(adlLayoutParams);
				
				detectView = new DetectView(activity);
				adRelativeLayout.addView(detectView);
				// Sharing the banner's LayoutParams object gives the overlay the same size and
				// margin, and later margin edits made through adView move both views.
				detectView.setLayoutParams(adlLayoutParams);	
			}
		};
		activity.runOnUiThread(pRunnable);
	}
	
	public static void showAD()
	{
		Runnable pRunnable = new Runnable()
		{
			public void run()
			{
				Log.d("ADManager", "===== AdYouMiAdapter(J) showAD");
	
				android.widget.RelativeLayout.LayoutParams adlLayoutParams = (LayoutParams)adView.getLayoutParams();
				adlLayoutParams.topMargin = 0;       			
				adView.setLayoutParams(adlLayoutParams);
				detectView.setLayoutParams(adlLayoutParams);
			}
		};
	
		activity.runOnUiThread(pRunnable);
	}
	
	public static void hideAD()
	{
		Runnable pRunnable = new Runnable()
		{
			public void run()
			{
				Log.d("ADManager", "===== AdYouMiAdapter(J) hideAD");
			
				android.widget.RelativeLayout.LayoutParams adlLayoutParams = (LayoutParams)adView.getLayoutParams();
				adlLayoutParams.topMargin = activity.getResources().getDisplayMetrics().heightPixels;
				adView.setLayoutParams(adlLayoutParams);
				detectView.setLayoutParams(adlLayoutParams);
	
			}
		};	
		activity.runOnUiThread(pRunnable);
	}
	
	public static void showFakeAD()
	{
		Runnable pRunnable = new Runnable()
		{
			public void run()
			{
				Log.d("ADManager", "===== AdYouMiAdapter(J) showFakeAD");
				
				android.widget.RelativeLayout.LayoutParams adlLayoutParams = (LayoutParams)adView.getLayoutParams();
				adlLayoutParams.topMargin = 0;       			
				adView.setLayoutParams(adlLayoutParams); 
				
				FakeIntro.showFakeAD(activity, adRelativeLayout);
			}
		};
		activity.runOnUiThread(pRunnable);
	}
	
	public static AdViewLinstener adViewLinstener = new AdViewLinstener()
	{		
		@Override
		public void onSwitchedAd(AdView adView)
		{
			Log.d("ADManager", "===== AdYouMiAdapter(J) onSwitchedAd");
		}

		@Override
		public void onReceivedAd(AdView adView)
		{
			Log.d("ADManager", "===== AdYouMiAdapter(J) onReceivedAd");
			// Only a load is forwarded, and the code goes to the GL thread so AdYouMiCallback runs
			// there. Switches and failures are only logged.
			activity.runOnGLThread(new AdDelegate(onReceiveAd));
		}

		@Override
		public void onFailedToReceivedAd(AdView adView)
		{
			Log.d("ADManager", "===== AdYouMiAdapter(J) onFailedToReceivedAd");
		}	
	};

	public static native void AdYouMiCallback(int idx);

	public static class AdDelegate implements Runnable
	{
		private int idx;
		public AdDelegate(int idx)
		{
			this.idx = idx;
		}

		@Override
		public void run()
		{
			AdYouMiCallback(idx);
		}
	}
	
	public static class DetectView extends View
	{
		public DetectView(Cocos2dxActivity context)
		{
			super(context);
		}
			
		@Override
		public boolean onTouchEvent (MotionEvent event)
		{	
			Runnable pRunnable = new Runnable()
			{
				public void run()
				{
					Log.d("ADManager", "===== AdYouMiAdapter(J) onTouchEvent");
					activity.runOnGLThread(new AdDelegate(onClickAd));
				}
			};
			// The posted task queues an AdDelegate on the GL thread in turn, so the click reaches
			// native code one queue pass later.
			activity.runOnGLThread(pRunnable);
				
			// Returning false passes the touch on to the banner beneath, and this view sees no
			// more of that gesture, so one click code is sent per touch-down.
			return false;
		}	
	}
}
