/*
 * Shows an Immob banner over a Cocos2d-x activity by parking it off-screen and changing its top
 * margin, and reports ad events to native code. Once activity and AdUnitID are set, initAD builds
 * the full-screen layout, banner and touch overlay that showAD, hideAD and showFakeAD then move.
 * All view work is posted to the UI thread. The SDK listener and the overlay send event codes
 * through AdDelegate on the GL thread to AdLimeiCallback.
 */
package org.wellevel.games;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import cn.immob.sdk.ImmobView;
import cn.immob.sdk.LMAdListener;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdLimeiAdapter
{
	public static Cocos2dxActivity activity;
	public static String AdUnitID       = "";

	/**
	 * Event codes passed to AdLimeiCallback: 1 when an ad has loaded, 2 when the banner area is
	 * touched.
	 */
	public static int onReceiveAd = 1;
	public static int onClickAd  = 2;

	public static RelativeLayout adRelativeLayout = null;
	public static DetectView detectView = null;
	public static ImmobView adView = null;

	public static void initAD()
	{
		Runnable pRunnable = new Runnable()
		{
			public void run()
			{
				Log.d("ADManager", "===== AdLimeiAdapter(J) initAD");
						
				adView = new ImmobView(activity, AdUnitID);	
				adView.setAdListener(lMAdListener);	
				
				adRelativeLayout = new RelativeLayout(activity);
				activity.addContentView(adRelativeLayout, new RelativeLayout.LayoutParams
						(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			
				adRelativeLayout.addView(adView);

				// Start off-screen until showAD is called
				LayoutParams adlLayoutParams = (LayoutParams)adView.getLayoutParams();
				// A top margin equal to the display height puts the banner's top edge at the
				// bottom of the screen, so it is laid out but not visible; for example, 800 on an
				// 800-pixel-high display.
				adlLayoutParams.topMargin = activity.getResources().getDisplayMetrics().heightPixels;
				adView.setLayoutParams(adlLayoutParams);
				
				detectView = new DetectView(activity);
				adRelativeLayout.addView(detectView);
				// The overlay is given the banner's own LayoutParams object, so both views share
				// one instance and later margin edits made through adView.getLayoutParams() move
				// them together.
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
				Log.d("ADManager", "===== AdLimeiAdapter(J) showAD");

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
				Log.d("ADManager", "===== AdLimeiAdapter(J) hideAD");
			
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
				Log.d("ADManager", "===== AdLimeiAdapter(J) showFakeAD");
				
				android.widget.RelativeLayout.LayoutParams adlLayoutParams = (LayoutParams)adView.getLayoutParams();
				adlLayoutParams.topMargin = 0;       			
				adView.setLayoutParams(adlLayoutParams); 
				
				FakeIntro.showFakeAD(activity, adRelativeLayout);
			}
		};
		activity.runOnUiThread(pRunnable);
	}
	
	public static LMAdListener lMAdListener = new LMAdListener()
	{	
		@Override
		public void onAdReceived(ImmobView adView)
		{
			Log.d("ADManager", "===== AdLimeiAdapter(J) onAdReceived");
			// The event is queued on the GL thread so the native callback runs there, not on the
			// thread that delivered the listener call.
			activity.runOnGLThread(new AdDelegate(onReceiveAd));
		}

		@Override
		public void onFailedToReceiveAd(ImmobView adView, int errorCode)
		{
			// Failures are only logged, and native code gets no event for them.
			Log.d("ADManager", "===== AdLimeiAdapter(J) onFailedToReceiveAd : " + errorCode);
		}

		@Override
		public void onPresentScreen(ImmobView adView){}

		@Override
		public void onLeaveApplication(ImmobView adView){}

		@Override
		public void onDismissScreen(ImmobView adView){}
	};

	public static native void AdLimeiCallback(int idx);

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
			AdLimeiCallback(idx);
		}
	}
	
	/**
	 * A blank view laid over the banner with the same parameters, used only to notice touches on
	 * the ad area.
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
					Log.d("ADManager", "===== AdLimeiAdapter(J) onTouchEvent");
					activity.runOnGLThread(new AdDelegate(onClickAd));
				}
			};
			activity.runOnGLThread(pRunnable);
				
			// Returning false leaves the touch unconsumed so the banner beneath still gets it, and
			// this view sees no more of that gesture, so one click code is sent per touch-down.
			return false;
		}	
	}
}
