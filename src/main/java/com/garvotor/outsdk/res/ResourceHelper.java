package com.garvotor.outsdk.res;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.garvotor.outsdk.res.drawable.GSDrawable;

/** Backgrounds and images of the pay views, by GSDrawable id. */
public final class ResourceHelper {
	private static ResourceHelper instance;
	private final Context context;

	private ResourceHelper(Context context) {
		this.context = context;
		if (context instanceof Activity) {
			// Drawables are set up only when the context is an Activity.
			GSDrawable.getInstance().initDrawable(context);
		}
	}

	public static synchronized ResourceHelper getInstance(Context context) {
		// One shared helper. It is replaced when a different Activity asks and kept when a plain
		// Context asks, so that caller gets the last activity's helper.
		if (instance == null || (instance.context != context && context instanceof Activity)) {
			instance = new ResourceHelper(context);
		}
		return instance;
	}

	public static ResourceHelper from(Context context) {
		return getInstance(context);
	}

	public Drawable getDrawable(int id) {
		try {
			return GSDrawable.getInstance().getDrawable(context, id);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public void setBackground(View view, int id) {
		view.setBackgroundDrawable(getDrawable(id));
	}

	public void setStateBackground(View view, int normal, int pressed, int disabled) {
		setStateBackground(view, getDrawable(normal), getDrawable(pressed), getDrawable(disabled));
	}

	public void setStateBackground(View view, Drawable normal, Drawable pressed, Drawable disabled) {
		StateListDrawable states = new StateListDrawable();
		// The first matching state wins. Disabled is therefore checked before pressed, and the
		// empty set, last, is the default.
		states.addState(new int[] {-android.R.attr.state_enabled}, disabled);
		states.addState(new int[] {android.R.attr.state_pressed}, pressed);
		states.addState(new int[0], normal);
		view.setBackgroundDrawable(states);
	}

	/** No id: a grey divider; one id: the image (ImageView) or background; three ids: normal, pressed, disabled. */
	public void applyStyle(View view, int... ids) {
		if (ids.length == 0) {
			view.setBackgroundDrawable(new ColorDrawable(0xffe0e0e0));
		} else if (ids.length >= 3) {
			setStateBackground(view, ids[0], ids[1], ids[2]);
		} else if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(getDrawable(ids[0]));
		} else {
			setBackground(view, ids[0]);
		}
	}
}
