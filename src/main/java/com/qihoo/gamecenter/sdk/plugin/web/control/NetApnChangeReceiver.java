/*
 * Forwards connectivity-change broadcasts to a NetChangeListener. The ConnectivityManager is taken
 * from the activity at construction. On each CONNECTIVITY_ACTION intent, the listener is notified
 * when there is no usable network or when the active network is Wi-Fi or mobile. Other network
 * types and other actions are ignored.
 */
package com.qihoo.gamecenter.sdk.plugin.web.control;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo.gamecenter.sdk.plugin.utils.LogUtil;

public class NetApnChangeReceiver extends BroadcastReceiver {
	public NetChangeListener listener;
	public Activity activity;
	private ConnectivityManager connectivityManager = null;

	public NetApnChangeReceiver(Activity mActv, NetChangeListener listener) {
		this.listener = listener;
		activity = mActv;
		connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
			
			LogUtil.debug("NetApnChangeReceiver", "---------onReceive netchange--------------");
			// When the manager is missing it is fetched again, but this broadcast is dropped
			// without telling the listener. Only later broadcasts use the new manager.
			if(connectivityManager==null)
			{
				connectivityManager = (ConnectivityManager) activity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				LogUtil.debug("NetApnChangeReceiver", "mConnectivityManager is null");
				return;
			}
			NetworkInfo info = connectivityManager
					.getActiveNetworkInfo();
			
			// Losing the network also calls onNetChanged, so the listener hears the same callback
			// for disconnects and reconnects and must check the state itself.
			if (info == null || !info.isAvailable()) {
				// 不可用
				LogUtil.debug("NetApnChangeReceiver", "has no Connectivity--not is available");
				if(listener!=null)
				{
					listener.onNetChanged();
				}
				return;
			}
			
			int type = info.getType();
			// A connection of any other type, such as Ethernet, gives no callback.
			if (type == ConnectivityManager.TYPE_WIFI
					|| type == ConnectivityManager.TYPE_MOBILE) {
				if(listener!=null)
				{
					listener.onNetChanged();
				}
			} 
		}
	}
}
