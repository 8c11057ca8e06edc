package com.millennialmedia.android;

/** Stand-in for the Millennial Media SDK's listener base class: every event does nothing. */
public class BasicMMAdListener {

	public void MMAdCachingCompleted(MMAdView adView, boolean success) {
	}
}
