/*
 * Wraps a Smaato banner for native Cocos2d-x code with the same scheme: a full-screen
 * RelativeLayout overlay, a 320x50 dp banner parked below the screen by its top margin, and show
 * and hide methods that toggle that margin on the UI thread. The listener only handles
 * onReceiveAd, so clicks are caught by a DetectView placed over the banner instead. Both events
 * are posted to the GL thread and sent to native code through AdSmaatoCallback. The activity field
 * must be set first, and initAD must precede showAD, hideAD and showFakeAD, since those touch both
 * adView and detectView.
 */
package org.wellevel.games;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.AdSettings;
import com.smaato.soma.AdType;
import com.smaato.soma.BannerView;
import com.smaato.soma.ReceivedBannerInterface;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdSmaatoAdapter 
{
	/**
	 * Event codes for the native callback: 0 when a banner is received, 1 when the banner area is
	 * touched.
	 */
	static final int SET_HAD_AD_TRUE = 0;
	static final int ON_PRESENT_SCREEN = 1;

	public static final int publisherId = 923870145;
	public static final int adspaceId = 65795360;
	public static DetectView detectView = null;

    /**
     * This view sits invisibly over the banner and treats any touch on it as a click.
     */
    public static class DetectView extends View
    {
        public DetectView(Cocos2dxActivity context)
        {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            Runnable pRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    AdSmaatoCallback(ON_PRESENT_SCREEN);
                    Log.d("AdMgr", "Smaato Click");
                }
            };
            // The touch is reported to native code on the GL thread, not on the UI thread that
            // delivers it.
            activity.runOnGLThread(pRunnable);
            // Returning false leaves the touch unconsumed, so it passes on to the banner
            // underneath. It also means the view gets no further events from that gesture, which
            // normally reports one click per tap.
            return false;
        }
    }

	public static Cocos2dxActivity activity = null;
	public static BannerView adView = null;
	public static RelativeLayout adRelativeLayout = null;
	
	public static AdListenerInterface adListener = new AdListenerInterface() 
	{
		
		@Override
		public void onReceiveAd(AdDownloaderInterface adSpace,
				ReceivedBannerInterface receivedBanner) 
		{
			Runnable pRunnable = new Runnable() 
			{
	    		@Override
	    		public void run() 
	    		{
	    			AdSmaatoCallback(SET_HAD_AD_TRUE); 
	    			Log.d("AdMgr", "Smaato have AD");
	    		}
	    	};
	    	activity.runOnGLThread(pRunnable);
		}
	};

	public static void initAD(float refreshInterval)
	{
		// The float is truncated toward zero, so 60.8 becomes 60, before being used as the reload
		// frequency.
		final int _refreshInterval = (int)refreshInterval;
		Runnable action = new Runnable() 
		{
			@Override
			public void run() 
			{
				adRelativeLayout = new RelativeLayout(activity);
				
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

				activity.addContentView(adRelativeLayout, layoutParams);
				
				adView = new BannerView(activity);
				adView.setScalingEnabled(true);
				adView.setAutoReloadFrequency(_refreshInterval);
				adView.setLocationUpdateEnabled(false);
				adView.addAdListener(adListener);
				adView.asyncLoadNewBanner();		
				final float scale = activity.getResources().getDisplayMetrics().density;
				// convert the dps to pixels, based on density scale
				int pix320dp = (int)(320 * scale + 0.5f);
				int pix50dp = (int)(50 * scale + 0.5f);
				// The +0.5 rounds to the nearest pixel: at density 1.5 the size is 480x75 px
				// (480.5 and 75.5 truncated), and at 2.0 it is 640x100 px.
				adView.setLayoutParams(new RelativeLayout.LayoutParams(pix320dp, pix50dp));
				
				AdSettings adSettings = adView.getAdSettings();
				adSettings.setPublisherId(publisherId);
				adSettings.setAdspaceId(adspaceId);
				adSettings.setAdType(AdType.ALL);

				adRelativeLayout.addView(adView);		
				
				// The margin equal to the screen height pushes the banner below the bottom edge
				// until showAD zeroes it.
				RelativeLayout.LayoutParams adlLayoutParams = (RelativeLayout.LayoutParams)adView.getLayoutParams();
				adlLayoutParams.topMargin = activity.getResources().getDisplayMetrics().heightPixels;
				
				adView.setLayoutParams(adlLayoutParams);		

                // DetectView is added after adView, so it is above it in drawing and touch order.
                // It is given the same params object, so it covers the banner's exact 320x50 dp
                // rectangle.
                detectView = new DetectView(activity);
                adRelativeLayout.addView(detectView);
                detectView.setLayoutParams(adlLayoutParams);

				Log.d("AdMgr", "Smaato initAD");
				Log.d("AdMgr", "Smaato publisherId:" + publisherId);
				Log.d("AdMgr", "Smaato adspaceId:" + adspaceId);
			}
		};
		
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
                // Both views share one params object, but each needs its own setLayoutParams call
                // to lay out again with the new margin. Otherwise the overlay and the banner would
                // drift apart.
                detectView.setLayoutParams(adlLayoutParams);

				Log.d("AdMgr", "Smaato showAD");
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
				// Both views are parked one screen height down, so touches in the hidden area no
				// longer reach DetectView.
				adlLayoutParams.topMargin = activity.getResources().getDisplayMetrics().heightPixels;
				
				adView.setLayoutParams(adlLayoutParams);
                detectView.setLayoutParams(adlLayoutParams);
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
                detectView.setLayoutParams(adlLayoutParams);

				// The banner and overlay are made visible first, and then FakeIntro is handed the
				// activity and the overlay layout.
				FakeIntro.showFakeAD(activity, adRelativeLayout);
				Log.d("AdMgr", "Smaato showFakeAD");
			}
		};
		
		activity.runOnUiThread(action);
	}
	
	public static native void AdSmaatoCallback(int event);
}
