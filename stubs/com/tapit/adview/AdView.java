package com.tapit.adview;

import android.content.Context;

/** Stand-in for the Tapit SDK's banner view for one zone (see AdViewCore). */
public class AdView extends AdViewCore {

	public AdView(Context context, String zone) {
		super(context);
	}
}
