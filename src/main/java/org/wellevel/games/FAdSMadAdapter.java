package org.wellevel.games;

import android.util.Log;

import cn.smartmad.ads.android.SMAdInterstitial;
import cn.smartmad.ads.android.SMAdInterstitialListener;
import cn.smartmad.ads.android.SMAdManager;
import cn.smartmad.ads.android.SMRequestEventCode;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 全屏广告脚本
 */

public class FAdSMadAdapter {

    // cocos2dx的activity
    public static Cocos2dxActivity activity = null;

    //广告就绪状态，通过FAdSMadListenter回调方法，来更新状态
    public static volatile boolean isAdReady = false;

    //开发者测试请设置成true。发布上线前，必须设置成false
    public static boolean debuMod = false;

    //这里需要替换为自己的applicationId
    public static String applicationId= "YOUR_APPLICATION_ID";

    //这里需要替换为自己的广告ID
    public static String adSpaceId= "YOUR_AD_SPACE_ID";

    public static SMAdInterstitial fAdView = null;

    public static void preloadAd() {
        //必须在主线程执行
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("FAdMgr", "===== FAdSMadAdapter preloadAd(J)");
                //设置全屏广告的属性。
                SMAdManager.setDebuMode(debuMod);
                SMAdManager.setApplicationId(activity, applicationId);
                // Each preloadAd call replaces fAdView with a new instance. showAd always uses the
                // most recent one.
                fAdView = new SMAdInterstitial(activity, adSpaceId);
                // The listener is attached before requestAd so the receive and failure callbacks
                // that set isAdReady reach this listener.
                fAdView.setSMAdInterstitialListener(new FAdSMadAdapter.FAdSMadListenter());
                fAdView.requestAd();
            }
        });
    }

    //展示广告
    public static boolean showAd() {
        if(isAdReady) {
            // The flag is cleared before showing, so each loaded ad is shown at most once. A later
            // call returns false until onReceiveAd sets the flag again.
            isAdReady = false;
            Log.d("FAdMgr", "===== FAdSMadAdapter Show Full Ad(J)");
            //必须在主线程执行
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    fAdView.show();
                }
            });
            return true;
        } else {
            Log.d("FAdMgr", "===== FAdSMadAdapter No Full Ad(J)");
            // Requires that preloadAd's main-thread task has already run; until then fAdView is
            // null.
            //必须在主线程执行
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fAdView.requestAd();
                }
            });
        }
        return false;
    }

    //通过SMAdInterstitialListener，可以得知广告的状态。
    public static class FAdSMadListenter implements SMAdInterstitialListener {

        @Override
        public void onAttachedToScreen(SMAdInterstitial adView) {
            Log.d("FAdMgr", "===== FAdSMadAdapter onAttachedToScreen(J)");
        }

        @Override
        public void onClickAd() {
            Log.d("FAdMgr", "===== FAdSMadAdapter onClickAd(J)");
        }

        @Override
        public void onDetachedFromScreen(SMAdInterstitial adView) {
            Log.d("FAdMgr", "===== FAdSMadAdapter onDetachedFromScreen(J)");
        }

        @Override
        public void onFailedToReceiveAd(SMAdInterstitial adView, SMRequestEventCode errorCode) {
            Log.d("FAdMgr", "===== FAdSMadAdapter onFailedToReceiveAd(J) " + errorCode);
            // After a failure, showAd returns false and asks for a new ad.
            isAdReady = false;
        }

        @Override
        public void onLeaveApplication(SMAdInterstitial adView) {
            Log.d("FAdMgr", "===== FAdSMadAdapter onLeaveApplication(J)");
        }

        @Override
        public void onReceiveAd(SMAdInterstitial adView) {
            Log.d("FAdMgr", "===== FAdSMadAdapter onReceiveAd(J)");
            // This is the only place that sets isAdReady to true. Only a received ad makes showAd
            // return true.
            isAdReady = true;
        }
    }
}
