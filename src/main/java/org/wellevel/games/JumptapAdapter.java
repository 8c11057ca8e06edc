/*
 * Hosts a JtAdView banner in a full-screen RelativeLayout laid over the activity, and forwards
 * each JtAdView listener event to native code as an integer through JumptapCallback.
 * setMainActivity must come first. initAD then builds the overlay and view on the UI thread and
 * parks the banner off-screen. showAD, hideAD and showFakeAD move it by changing its top margin on
 * the UI thread, so they take effect only after initAD's runnable has run. mainActivity,
 * adRelativeLayout and adView are the state they share.
 */
package org.wellevel.games;

import android.util.Log;
import android.widget.RelativeLayout;

import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdViewListener;
import com.jumptap.adtag.JtAdWidgetSettings;
import com.jumptap.adtag.JtAdWidgetSettingsFactory;
import com.jumptap.adtag.utils.JtException;

import org.cocos2dx.lib.Cocos2dxActivity;

public class JumptapAdapter {
	public static native void JumptapCallback(int msg);
	/**
	 * Codes sent to JumptapCallback, one per listener method; native code must use the same
	 * numbering, for example onNoAdFound sends 11.
	 */
	private static final int onAdError = 0;
	private static final int onBannerClicked = 1;
	private static final int onBeginAdInteraction = 2;
	private static final int onContract = 3;
	private static final int onEndAdInteraction = 4;
	private static final int onExpand = 5;
	private static final int onFocusChange = 6;
	private static final int onHide = 7;
	private static final int onInterstitialDismissed = 8;
	private static final int onLaunchActivity = 9;
	private static final int onNewAd = 10;
	private static final int onNoAdFound = 11;
	private static final int onReturnFromActivity = 12;
	
	/**
	 * Set by setMainActivity; every other method posts to its UI thread, so it must be non-null
	 * first.
	 */
	private static Cocos2dxActivity mainActivity = null ;
	/**
	 * Full-screen overlay created by initAD; it holds the ad view and is passed to FakeIntro by
	 * showFakeAD.
	 */
	private static RelativeLayout adRelativeLayout = null;
    
    public static void setMainActivity(Cocos2dxActivity activityIn) {
    	mainActivity = activityIn ;
    }  

	/**
	 * Each callback logs its arguments and then passes only its fixed code to native code; extra
	 * details such as the error number, focus state or host are logged, not forwarded.
	 */
	static JtAdViewListener adViewListener = new JtAdViewListener() {
	    @Override
	    public void onAdError(JtAdView adView, int spotId, int error) {
	    	Log.d("ADManager", "***** JumptapAdapter(J) onAdError:");
			Log.d("ADManager", "***** JumptapAdapter(J) "+adView);
			Log.d("ADManager", "***** JumptapAdapter(J) "+spotId);
			Log.d("ADManager", "***** JumptapAdapter(J) "+error);
			
		    JumptapCallback(onAdError);
	    }
	  
	    @Override
	    public void onBannerClicked(JtAdView adView, int spotId) {
	    	Log.d("ADManager", "***** JumptapAdapter(J) onBannerClicked:");
			Log.d("ADManager", "***** JumptapAdapter(J) "+adView);
			Log.d("ADManager", "***** JumptapAdapter(J) "+spotId);
			
		    JumptapCallback(onBannerClicked);
	    }
	   
	    @Override
	    public void onBeginAdInteraction(JtAdView adView, int spotId) {
	    	Log.d("ADManager", "***** JumptapAdapter(J) onBeginAdInteraction:");
			Log.d("ADManager", "***** JumptapAdapter(J) "+adView);
			Log.d("ADManager", "***** JumptapAdapter(J) "+spotId);
			
		    JumptapCallback(onBeginAdInteraction);
	    }
	  
	    @Override
	    public void onContract(JtAdView adView, int spotId) {
	    	Log.d("ADManager", "***** JumptapAdapter(J) onContract:");
			Log.d("ADManager", "***** JumptapAdapter(J) "+adView);
			Log.d("ADManager", "***** JumptapAdapter(J) "+spotId);

		    JumptapCallback(onContract);
	    }

	    @Override
	    public void onEndAdInteraction(JtAdView adView, int spotId) {
	    	Log.d("ADManager", "***** JumptapAdapter(J) onEndAdInteraction:");
			Log.d("ADManager", "***** JumptapAdapter(J) "+adView);
			Log.d("ADManager", "***** JumptapAdapter(J) "+spotId);
			
		    JumptapCallback(onEndAdInteraction);
	    }

	    @Override
	    public void onExpand(JtAdView adView, int spotId) {
	    	Log.d("ADManager", "***** JumptapAdapter(J) onExpand:");
			Log.d("ADManager", "***** JumptapAdapter(J) "+adView);
			Log.d("ADManager", "***** JumptapAdapter(J) "+spotId);
			
		    JumptapCallback(onExpand);
	    }
	    
	    @Override
	    public void onFocusChange(JtAdView adView, int spotId, boolean hasFocus) {
	    	Log.d("ADManager", "***** JumptapAdapter(J) onFocusChange:");
			Log.d("ADManager", "***** JumptapAdapter(J) "+adView);
			Log.d("ADManager", "***** JumptapAdapter(J) "+spotId);
			Log.d("ADManager", "***** JumptapAdapter(J) "+hasFocus);
			
		    JumptapCallback(onFocusChange);
	    }
	  
	    @Override
	    public void onHide(JtAdView adView, int spotId) {
	    	Log.d("ADManager", "***** JumptapAdapter(J) onHide:");
			Log.d("ADManager", "***** JumptapAdapter(J) "+adView);
			Log.d("ADManager", "***** JumptapAdapter(J) "+spotId);
			
		    JumptapCallback(onHide);
	    }
	  
	    @Override
	    public void onInterstitialDismissed(JtAdView adView, int spotId) {
	    	Log.d("ADManager", "***** JumptapAdapter(J) onInterstitialDismissed:");
			Log.d("ADManager", "***** JumptapAdapter(J) "+adView);
			Log.d("ADManager", "***** JumptapAdapter(J) "+spotId);
			
		    JumptapCallback(onInterstitialDismissed);
	    }
	   
	    @Override
	    public void onLaunchActivity(JtAdView adView, int spotId) {
	    	Log.d("ADManager", "***** JumptapAdapter(J) onLaunchActivity:");
			Log.d("ADManager", "***** JumptapAdapter(J) "+adView);
			Log.d("ADManager", "***** JumptapAdapter(J) "+spotId);
			
		    JumptapCallback(onLaunchActivity);
	    }
	  
	    @Override
	    public void onNewAd(JtAdView adView, int spotId, String host) {
	    	Log.d("ADManager", "***** JumptapAdapter(J) onNewAd:");
			Log.d("ADManager", "***** JumptapAdapter(J) "+adView);
			Log.d("ADManager", "***** JumptapAdapter(J) "+spotId);
			Log.d("ADManager", "***** JumptapAdapter(J) "+host);
			
		    JumptapCallback(onNewAd);
	    }
	    
	    @Override
	    public void onNoAdFound(JtAdView adView, int spotId) {
	    	Log.d("ADManager", "***** JumptapAdapter(J) onNoAdFound:");
			Log.d("ADManager", "***** JumptapAdapter(J) "+adView);
			Log.d("ADManager", "***** JumptapAdapter(J) "+spotId);
			
		    JumptapCallback(onNoAdFound);
	    }

	    @Override
	    public void onReturnFromActivity(JtAdView adView, int spotId) {
	    	Log.d("ADManager", "***** JumptapAdapter(J) onReturnFromActivity:");
			Log.d("ADManager", "***** JumptapAdapter(J) "+adView);
			Log.d("ADManager", "***** JumptapAdapter(J) "+spotId);
			
		    JumptapCallback(onReturnFromActivity);
	    }
	}; 	
    /**
     * Stays null until initAD's runnable builds it successfully; the show and hide methods check
     * for null before touching it.
     */
    private static JtAdView adView = null;
    public static void initAD() {
    	// The view work runs on the UI thread, so initAD returns before the view exists.
    	mainActivity.runOnUiThread(new Runnable(){
    		public void run(){
	    		adRelativeLayout = new RelativeLayout(mainActivity);
        	    // A FILL_PARENT RelativeLayout on top of the existing content lets the banner be
        	    // placed over the game by margins alone.
        	    mainActivity.addContentView(adRelativeLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
        	            RelativeLayout.LayoutParams.FILL_PARENT));			
			    String publisherId = "YOUR_JUMPTAP_PUBLISHER_ID";
			    String siteId = "YOUR_JUMPTAP_SITE_ID";
			    String spotId = "YOUR_JUMPTAP_SPOT_ID";
			    String applicationId = "org.wellevel.games";
			    String applicationVersion = "3.0";
			    
			    // All settings come from literals here, and location sending is turned off.
			    JtAdWidgetSettings settings = JtAdWidgetSettingsFactory.createWidgetSettings();
			    settings.setPublisherId(publisherId);
			    settings.setSpotId(spotId);
			    settings.setSiteId(siteId);
			    settings.setApplicationId(applicationId);
			    settings.setApplicationVersion(applicationVersion);
			    settings.setShouldSendLocation(false);
			    
			    // If construction fails, adView stays null and showAD, hideAD and showFakeAD do
			    // nothing.
			    try {
			    	adView = new JtAdView(mainActivity, settings );
		        	// The listener is attached before refreshAd, so events from the first request
		        	// reach native code.
		        	adView.setAdViewListener(adViewListener); // add listener to view
		        	adRelativeLayout.addView(adView);
		        	adView.refreshAd();
		        	// start hidden: push the ad below the bottom of the screen
		        	RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)adView.getLayoutParams();
		        	int screenheight = mainActivity.getResources().getDisplayMetrics().heightPixels;
		        	lp.topMargin = screenheight;
		    	    adView.setLayoutParams(lp);
		        	Log.d("ADManager", "***** JumptapAdapter(J) initAD finish");
			    }catch (JtException e) {
		        	
		            e.printStackTrace();
		        }
    		}
    	});
    	
    }
    
    /**
     * A margin of 0 pins the banner to the top of the overlay; its other layout params stay as
     * they were.
     */
    public static void showAD() {
        Runnable action = new Runnable() { 
           public void run() {
	           	Log.d("ADManager", "***** JumptapAdapter(J) Show AD");
	           	if (adView == null) return;
	           	RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)adView.getLayoutParams();
	           	lp.topMargin = 0;
	    	    adView.setLayoutParams(lp);
           }
        };
        mainActivity.runOnUiThread(action);
    }
    
    public static void hideAD() {
        Runnable action = new Runnable() { 
            public void run() {
            	Log.d("ADManager", "***** JumptapAdapter(J) hideAD");
		       	if (adView == null) return;
		       	// Screen height is read on each call, so the hide offset follows the current
		       	// display metrics, for instance after rotation.
		       	RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)adView.getLayoutParams();
             	int screenheight = mainActivity.getResources().getDisplayMetrics().heightPixels;
             	lp.topMargin = screenheight;
	    	    adView.setLayoutParams(lp);
            }
         };
         mainActivity.runOnUiThread(action);
    }
    
    /**
     * Same placement as showAD, followed by FakeIntro.showFakeAD with the activity and overlay,
     * both inside one UI-thread runnable.
     */
    public static void showFakeAD() {
        Runnable action = new Runnable() { 
            public void run() {
            	Log.d("ADManager", "***** JumptapAdapter(J) show Fake AD");
            	if (adView == null) return;
            	RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)adView.getLayoutParams();
	           	lp.topMargin = 0;
	    	    adView.setLayoutParams(lp);
            	FakeIntro.showFakeAD(mainActivity,adRelativeLayout);
            }
         };
         mainActivity.runOnUiThread(action);
    }
    
}
