/*
 * Places a fixed-size banner ad and an invisible touch-detecting view in a full-screen overlay on
 * the Cocos2d-x activity, and moves both on or off screen by changing their top margin. The static
 * activity must be assigned before any call, and initAD must run before showAD, hideAD or
 * showFakeAD, because those read adView and detectView. Every method posts its work to the UI
 * thread. Results go back to native code through AdTapitCallback: SET_HAD_AD_TRUE when an ad
 * finishes loading, and ON_PRESENT_SCREEN, delivered on the GL thread, when the banner area is
 * touched.
 */
package org.wellevel.games;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tapit.adview.AdView;
import com.tapit.adview.AdViewCore;
import com.tapit.adview.track.InstallTracker;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdTapitAdapter 
{
	public static final String zone = "YOUR_TAPIT_ZONE_ID";
	
	/**
	 * Message ids sent to native code as the single argument of AdTapitCallback.
	 */
	static final int SET_HAD_AD_TRUE	 	= 0;
	static final int ON_PRESENT_SCREEN	= 1;

	public static Cocos2dxActivity activity = null;
	public static AdView adView = null;
	public static RelativeLayout adRelativeLayout = null;
	public static DetectView detectView = null;
	
	public static native void AdTapitCallback(int msgId);

	public static void initAD()
	{
		Runnable r = new Runnable() 
		{
			@Override public void run() 
			{
				// The overlay fills the whole content area, so a margin on the banner can place it
				// anywhere, including below the bottom edge.
				adRelativeLayout = new RelativeLayout(activity);
				activity.addContentView(adRelativeLayout,
					new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 
					RelativeLayout.LayoutParams.FILL_PARENT));

				float density = activity.getResources().getDisplayMetrics().density; 
				int width = 320;
				int height = 50;

				// Converts the 320x50 dp banner to pixels, rounding to the nearest value with the
				// +0.5f; at density 1.5 this gives 480x75, and at 2.0 it gives 640x100.
				int adSizeW = (int) (width * density + 0.5f);
				int adSizeH = (int) (height * density + 0.5f);

				InstallTracker.getInstance().reportInstall(activity, "offer_txt");

				adView = new AdView(activity, zone);
				adView.setLayoutParams(new RelativeLayout.LayoutParams(adSizeW, adSizeH));
				adView.setOnAdDownload(onAdDownload);
				adRelativeLayout.addView(adView);
				
				// Start with the banner pushed below the visible screen
				RelativeLayout.LayoutParams adlLayoutParams = (RelativeLayout.LayoutParams)adView.getLayoutParams();
				// A top margin equal to the screen height in pixels keeps the view in the
				// hierarchy and loaded while none of it is visible.
				adlLayoutParams.topMargin = activity.getResources().getDisplayMetrics().heightPixels;
				adView.setLayoutParams(adlLayoutParams);

				detectView = new DetectView(activity);
				adRelativeLayout.addView(detectView);
				// The detector gets the same LayoutParams object as the banner, so it covers
				// exactly the banner's rectangle. Because it is added after the banner, it sits
				// above it for touch dispatch.
				detectView.setLayoutParams(adlLayoutParams);
				
				Log.d("AdMgr", "Tapit initAD");
				Log.d("AdMgr", "Tapit zone:" + zone);
			}
		};
		activity.runOnUiThread(r);
	}

	public static void showAD()
	{
		Runnable r = new Runnable()
		{
			@Override public void run()
			{
				RelativeLayout.LayoutParams adlLayoutParams = (RelativeLayout.LayoutParams)adView.getLayoutParams();				
				// Both views share one LayoutParams instance, so this single change moves both.
				// setLayoutParams is still called on each view so that each one requests a new
				// layout.
				adlLayoutParams.topMargin = 0;
				adView.setLayoutParams(adlLayoutParams);
				detectView.setLayoutParams(adlLayoutParams);
				Log.d("AdMgr", "Tapit showAD");
			}
		};
		activity.runOnUiThread(r);
	}

	public static void hideAD()
	{
		Runnable r = new Runnable()
		{
			@Override public void run()
			{
				RelativeLayout.LayoutParams adlLayoutParams = (RelativeLayout.LayoutParams)adView.getLayoutParams();
				adlLayoutParams.topMargin = activity.getResources().getDisplayMetrics().heightPixels;
				adView.setLayoutParams(adlLayoutParams);

				detectView.setLayoutParams(adlLayoutParams);
			}
		};
		activity.runOnUiThread(r);
	}

	public static void showFakeAD()
	{
		Runnable r = new Runnable()
		{
			@Override public void run()
			{
				RelativeLayout.LayoutParams adlLayoutParams = (RelativeLayout.LayoutParams)adView.getLayoutParams();				
				adlLayoutParams.topMargin = 0;
				adView.setLayoutParams(adlLayoutParams);
				detectView.setLayoutParams(adlLayoutParams);

				// Shows the banner exactly as showAD does, then passes the overlay container to
				// FakeIntro.showFakeAD.
				FakeIntro.showFakeAD(activity, adRelativeLayout);

				Log.d("AdMgr", "Tapit showFakeAD");
			}
		};
		activity.runOnUiThread(r);
	}

	public static AdViewCore.OnAdDownload onAdDownload = new AdViewCore.OnAdDownload()
	{
	    @Override
	    public void willPresentFullScreen(AdViewCore adView)
	    {
	    }
	    
	    @Override
	    public void willLeaveApplication(AdViewCore adView)
	    {
	    }
	    
	    @Override
	    public void willDismissFullScreen(AdViewCore adView)
	    {
	    }
	    
	    @Override
	    public void error(AdViewCore adView, String reason)
	    {
			Log.d("AdMgr", "Tapit Error:" + reason);
	    }
	    
	    @Override
	    public void end(AdViewCore adView)
	    {
	    	// end is the only listener callback that reaches native code. error is only logged, so
	    	// native code is told nothing when a load fails.
	    	AdTapitAdapter.AdTapitCallback(SET_HAD_AD_TRUE);
			Log.d("AdMgr", "Tapit Have AD");
	    }
	    
	    @Override
	    public void didPresentFullScreen(AdViewCore adView)
	    {
	    }
	    
	    @Override
	    public void clicked(AdViewCore adView)
	    {
	    }
	    
	    @Override
	    public void begin(AdViewCore adView)
	    {
	    }
	};

	public static class DetectView extends View
	{
		public DetectView(Cocos2dxActivity context)
		{
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// Returning false leaves the touch unconsumed, so the parent offers it to the banner
			// underneath, which handles the actual click. Because the down event is declined, this
			// view gets no further events of that gesture, so the callback fires once per touch.
			Runnable pRunnable = new Runnable()
			{
				@Override public void run()
				{
					AdTapitCallback(AdTapitAdapter.ON_PRESENT_SCREEN);
					Log.d("AdMgr", "Tapit Click");
			    }
			};
			activity.runOnGLThread(pRunnable);
			return false;
		}
	}
}
