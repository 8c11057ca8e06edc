package org.wellevel.games;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.wellevel.games.purchase.PurchaseChtUDelegate;
import org.wellevel.games.qihoo.Qihoo360;

import zj.sdk.charge.FeeInterface;

public class Angriness2 extends Cocos2dxActivity {

	// Set by ReceiverScreen on screen off, cleared on unlock.
	public static boolean m_ScreenButton = false;
	// True while this activity is resumed.
	public static boolean m_AppResume = false;

	private ReceiverScreen receiverScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Ad adapters: native code calls their statics, which need this activity.
		AdMobclixAdapter.activity = this;
		AdLimeiAdapter.activity = this;
		AdYouMiAdapter.activity = this;
		AdMoPubAdapter.activity = this;
		AdTapitAdapter.activity = this;
		AdSmaatoAdapter.activity = this;
		AdSMadAdapter.activity = this;
		JumptapAdapter.setMainActivity(this);
		FAdInMobiAdapter.activity = this;
		FAdSMadAdapter.activity = this;
		FAdMMediaAdapter.activity = this;
		FAdVCMediaAdapter.activity = this;
		FullAdAdapter.setMainActivity(this);
		// Registered here and unregistered in onDestroy, so the two stay paired; screen on/off
		// broadcasts reach only receivers registered in code.
		receiverScreen = new ReceiverScreen();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(receiverScreen, filter);
		// billing: the delegates' activity, the MM SMS SDK and the operator billing library
		PurchaseChtDelegate.activity = this;
		PurchaseChtUDelegate.init(this);
		FeeInterface.initializeApp(this);
		// Must run before ConnectChecker or SdkUserBase are used, since they read the activity
		// stored here.
		Qihoo360.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set after super, so it is true only once the resume has run.
		m_AppResume = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_AppResume = false;
	}

	@Override
	protected void onDestroy() {
		// Undoes Qihoo360.init from onCreate, before the receiver goes and before super.
		Qihoo360.destroy();
		unregisterReceiver(receiverScreen);
		super.onDestroy();
	}
}
