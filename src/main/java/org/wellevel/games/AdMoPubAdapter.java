/*
 * Wraps a MoPub banner so that native Cocos2d-x code can drive it through static methods. initAD
 * lays a full-screen RelativeLayout over the activity's content, puts a 320x50 dp banner in it and
 * parks the banner below the screen by setting its top margin to the screen height. showAD and
 * showFakeAD zero that margin to bring it to the top, and hideAD parks it again. View work runs on
 * the UI thread, while load and click events go to the GL thread and reach native code through
 * AdMoPubCallBack. The static activity must be set before any call, and initAD must run first
 * because only it creates adView.
 */
package org.wellevel.games;

import android.util.Log;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MoPubView.BannerAdListener;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdMoPubAdapter 
{
	/**
	 * Event codes passed to the native callback: 0 once a banner has loaded, 1 when the user
	 * clicks it.
	 */
	public static final int SET_HAD_AD_TRUE = 0;
	public static final int ON_PRESENT_SCREEN = 1;
	
	public static final String adUnitId = "YOUR_MOPUB_AD_UNIT_ID";
	
	public static Cocos2dxActivity activity = null;
	public static RelativeLayout adRelativeLayout = null;
	public static MoPubView adView = null;
	
	/**
	 * Only load and click reach native code, each wrapped in a Runnable for the GL thread.
	 * Failures are just logged, and expand and collapse do nothing.
	 */
	public static BannerAdListener listener = new BannerAdListener()
	{

		@Override
		public void onBannerLoaded(MoPubView banner) 
		{
			Runnable pRunnable = new Runnable() 
			{
	    		@Override
	    		public void run() 
	    		{
	    			AdMoPubCallBack(SET_HAD_AD_TRUE);
	    			Log.d("AdMgr", "MoPub have AD");
	    		}
	    	};
	    	activity.runOnGLThread(pRunnable);
		}

		@Override
		public void onBannerFailed(MoPubView banner,
				MoPubErrorCode errorCode) 
		{
			Log.d("AdMgr", "MoPub Error:" + errorCode);
		}


		@Override
		public void onBannerExpanded(MoPubView banner) 
		{

		}

		@Override
		public void onBannerCollapsed(MoPubView banner) 
		{
			
		}

		@Override
		public void onBannerClicked(MoPubView banner) 
		{
			
			Runnable pRunnable = new Runnable() 
			{
	    		@Override
	    		public void run() 
	    		{
	    			AdMoPubCallBack(ON_PRESENT_SCREEN);
	    			Log.d("AdMgr", "MoPub Click");
	    		}
	    	};
	    	activity.runOnGLThread(pRunnable);
		}
	};

	public static void initAD(float refreshInterval)
	{
		Runnable action = new Runnable() 
		{
			@Override
			public void run() 
			{
				adRelativeLayout = new RelativeLayout(activity);
				
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

				activity.addContentView(adRelativeLayout, layoutParams);
				
				adView = new MoPubView(activity);
				adView.setAdUnitId(adUnitId);
				// Only the sign of refreshInterval matters here: 30 and 0.5 both turn auto refresh
				// on, while 0 or less turns it off.
				adView.setAutorefreshEnabled(refreshInterval > 0);
				adView.setBannerAdListener(listener);
				adView.loadAd();
				
				final float scale = activity.getResources().getDisplayMetrics().density;
				// convert the dps to pixels, based on density scale
				int pix320dp = (int)(320 * scale + 0.5f);
				int pix50dp = (int)(50 * scale + 0.5f);
				// The +0.5 rounds instead of truncating. At density 2.0 the banner is 640x100 px,
				// and at 1.33 the width is 426 px (425.6+0.5 truncated), where truncation alone
				// would give 425.
				adView.setLayoutParams(new RelativeLayout.LayoutParams(pix320dp, pix50dp));
				
				adRelativeLayout.addView(adView);
				
				// The cast holds because the view was just added with RelativeLayout params. A top
				// margin of the full screen height in pixels pushes the banner past the bottom
				// edge, so it stays off-screen while it loads.
				RelativeLayout.LayoutParams adlLayoutParams = (RelativeLayout.LayoutParams)adView.getLayoutParams();
				adlLayoutParams.topMargin = activity.getResources().getDisplayMetrics().heightPixels;
				
				adView.setLayoutParams(adlLayoutParams);		
				Log.d("AdMgr", "MoPub initAD");
			}
		};
		
		// Views can only be built on the UI thread. From another thread the action is queued, so
		// showAD or hideAD calls posted later run after the views exist.
		activity.runOnUiThread(action);
	}
	
	public static void showAD()
	{
		Runnable action = new Runnable() 
		{
			@Override
			public void run() 
			{
				RelativeLayout.LayoutParams adlLayoutParams = (RelativeLayout.LayoutParams)adView.getLayoutParams();
				adlLayoutParams.topMargin = 0;
				
				adView.setLayoutParams(adlLayoutParams);
				Log.d("AdMgr", "MoPub showAD");
			}
		};
		
		activity.runOnUiThread(action);
	}
	
	public static void hideAD()
	{
		Runnable action = new Runnable() 
		{
			@Override
			public void run() 
			{
				RelativeLayout.LayoutParams adlLayoutParams = (RelativeLayout.LayoutParams)adView.getLayoutParams();
				// The height is read at call time, so the banner still lands below the bottom edge
				// if the display size has changed since initAD.
				adlLayoutParams.topMargin = activity.getResources().getDisplayMetrics().heightPixels;
				
				adView.setLayoutParams(adlLayoutParams);
			}
		};
		
		activity.runOnUiThread(action);
	}

	public static void showFakeAD()
	{
		Runnable action = new Runnable() 
		{
			@Override
			public void run() 
			{
				RelativeLayout.LayoutParams adlLayoutParams = (RelativeLayout.LayoutParams)adView.getLayoutParams();
				adlLayoutParams.topMargin = 0;
				adView.setLayoutParams(adlLayoutParams);
				
				// The banner is moved on screen first, and then FakeIntro is handed the same
				// overlay layout.
				FakeIntro.showFakeAD(activity, adRelativeLayout);
				Log.d("AdMgr", "MoPub showFakeAD");
			}
		};
		
		activity.runOnUiThread(action);
	}

	public static native void AdMoPubCallBack(int event);
}
