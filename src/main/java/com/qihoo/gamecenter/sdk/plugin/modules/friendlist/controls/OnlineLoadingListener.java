package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls;

/** Told when the user taps retry on an OnlineLoadingView. */
public interface OnlineLoadingListener extends OnRetryListener {
}
