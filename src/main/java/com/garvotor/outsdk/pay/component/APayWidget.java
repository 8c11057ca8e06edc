package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.widget.RelativeLayout;

import com.garvotor.outsdk.res.ResourceHelper;

/** Base of the small pay widgets. */
public class APayWidget extends RelativeLayout {
	protected ResourceHelper resourceHelper;

	public APayWidget(Context context) {
		super(context);
		// Set in the constructor, so subclasses can use it right after super().
		resourceHelper = ResourceHelper.from(context);
	}
}
