/*
 * Shows a SmartMad banner over a Cocos2d-x activity by parking it off-screen and changing its top
 * margin, and reports ad loads and touches to native code. Once activity, applicationId and
 * bannerID are set, initAD configures the SDK and builds the layout, banner and touch overlay.
 * showAD, hideAD and showFakeAD then move these views on the UI thread. A successful load and each
 * touch on the overlay reach AdSMadCallback through AdDelegate on the GL thread, while other
 * listener events are only logged.
 */
package org.wellevel.games;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import cn.smartmad.ads.android.SMAdBannerListener;
import cn.smartmad.ads.android.SMAdBannerView;
import cn.smartmad.ads.android.SMAdManager;
import cn.smartmad.ads.android.SMRequestEventCode;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdSMadAdapter
{
	/*	Cocos2dx	*/
	public static Cocos2dxActivity activity;

	/* Properties */
	public static boolean isDebugMode = false;
	/**
	 * Passed unchanged to SMAdManager.setAdRefreshInterval inside initAD, so changing it after
	 * initAD has run has no effect here.
	 */
	public static int	adRefreshInterval = 60;
	public static String applicationId    = "";

	public static String bannerID = "";

	/**
	 * Event codes for AdSMadCallback: 1 for a loaded ad, 2 for a touch on the banner area.
	 */
	public static int onReceiveAd = 1;
	public static int onClickAd  = 2;

	public static RelativeLayout adRelativeLayout = null;
	public static DetectView detectView = null;
	public static SMAdBannerView adView = null;
	
	public static void initAD()
	{
		Runnable pRunnable = new Runnable()
		{
			public void run()
			{
				Log.d("ADManager", "");
						
				SMAdManager.setDebuMode(isDebugMode);
				SMAdManager.setApplicationId(activity, applicationId);
				SMAdManager.setAdRefreshInterval(adRefreshInterval);
				SMAdBannerView.setAdAnimationType(0);
					
				adView = new SMAdBannerView(activity);
				adView.setAdSpaceId(bannerID);	
				adView.setAdSize(0);
				adView.setSMAdBannerListener(sMAdBannerListener);
				
				adRelativeLayout = new RelativeLayout(activity);
				activity.addContentView(adRelativeLayout, new RelativeLayout.LayoutParams
						(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			
				adRelativeLayout.addView(adView);

				// Start off-screen until showAD is called
				LayoutParams adlLayoutParams = (LayoutParams)adView.getLayoutParams();
				// A top margin of the display height puts the banner just below the visible area,
				// for example 1280 on a 1280-pixel-high screen.
				adlLayoutParams.topMargin = activity.getResources().getDisplayMetrics().heightPixels;
				adView.setLayoutParams(adlLayoutParams);
				
				detectView = new DetectView(activity);
				adRelativeLayout.addView(detectView);
				// The overlay receives the banner's LayoutParams object itself, so the two views
				// share one instance from here on.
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
				Log.d("ADManager", "");
	
				android.widget.RelativeLayout.LayoutParams adlLayoutParams = (LayoutParams)adView.getLayoutParams();
				adlLayoutParams.topMargin = 0;       			
				adView.setLayoutParams(adlLayoutParams);
				
				int dim  = 50;// 要转换的dp单位值
				 
				final float scale = activity.getResources().getDisplayMetrics().density;
				// Converts 50 dp to pixels, rounding to nearest: at density 1.5, 50 * 1.5 + 0.5 =
				// 75.5 gives 75; at density 2, 100.5 gives 100.
				dim = (int) (dim * scale + 0.5f);				//单位dp转化为dim
				detectView.setLayoutParams(adlLayoutParams);
				adlLayoutParams = (LayoutParams)adView.getLayoutParams();
				// Because the overlay and banner share one LayoutParams object, this height also
				// applies to the banner, and it stays set through later hideAD calls.
				adlLayoutParams.height = dim;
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
				Log.d("ADManager", "");
			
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
				Log.d("ADManager", "===== AdSMadAdapter(J) showFakeAD");
	
				android.widget.RelativeLayout.LayoutParams adlLayoutParams = (LayoutParams)adView.getLayoutParams();
				adlLayoutParams.topMargin = 0;       			
				adView.setLayoutParams(adlLayoutParams); 
				
				FakeIntro.showFakeAD(activity, adRelativeLayout);
			}
		};
		activity.runOnUiThread(pRunnable);
	}

	public static SMAdBannerListener sMAdBannerListener = new SMAdBannerListener()
	{
		//广告已经被成功加载回调 
		@Override
		public void onReceivedAd(SMAdBannerView view)
		{
			Log.d("ADManager", "");
			// Only a successful load is forwarded to native code. It is queued on the GL thread so
			// AdSMadCallback runs there rather than on the listener's thread.
			activity.runOnGLThread(new AdDelegate(onReceiveAd));
		}
		//广告在后台展开时回调 
		@Override
		public void onLeaveApplication(SMAdBannerView view)
		{
			Log.d("ADManager", "===== AdSMadAdapter(J) onLeaveApplication");
		}
		//广告加载失败回调 
		@Override
		public void onFailedToReceiveAd(SMAdBannerView view,SMRequestEventCode errorCode)
		{
			Log.d("ADManager", "===== AdSMadAdapter(J) onFailedToReceiveAd errorCode:" + errorCode);
		}
		//广告展开回调 
		@Override
		public void onExpandedAd(SMAdBannerView view)
		{
			Log.d("ADManager", "");
		}
		//广告在前台展开时，回调代表跳转后关闭广告并返回应用 
		@Override
		public void onDetachedFromScreen(SMAdBannerView view)
		{
			Log.d("ADManager", "===== AdSMadAdapter(J) onDetachedFromScreen");
		}
		//广告关闭回调           
		@Override
		public void onClosedAdExpand(SMAdBannerView view)
		{
			Log.d("ADManager", "===== AdSMadAdapter(J) onClosedAdExpand");
		}
		//点击广告回调
		@Override
		public void onClickedAd()
		{
			// The SDK's own click event is only logged, and clicks reach native code through
			// DetectView instead.
			Log.d("ADManager", "");
		}
		//广告被成功展现到页面时回调 
		@Override
		public void onAttachedToScreen(SMAdBannerView view,SMRequestEventCode eventCode)
		{
			Log.d("ADManager", "===== AdSMadAdapter(J) onAttachedToScreen");
		}
		//在应用中正在打开广告时，应用将要在后台挂起时回调 
		@Override
		public void onAppSuspendForAd(SMAdBannerView view)
		{
			Log.d("ADManager", "===== AdSMadAdapter(J) onAppSuspendForAd");
		}
		//广告关闭，应用重新在前台开启时回调 
		@Override
		public void onAppResumeFromAd(SMAdBannerView view)
		{
			Log.d("ADManager", "===== AdSMadAdapter(J) onAppResumeFromAd");
		}
	};

	public static native void AdSMadCallback(int idx);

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
			AdSMadCallback(idx);
		}
	}
	
	/**
	 * A blank view placed over the banner that reports touches on it as clicks.
	 */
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
			// The outer task runs on the GL thread and queues the AdDelegate there again, so the
			// click code is delivered on a later GL pass.
			activity.runOnGLThread(pRunnable);
				
			// Not consuming the touch lets the banner underneath still handle it, and this view
			// gets no more of that gesture, so one code is sent per touch-down.
			return false;
		}	
	}
}
