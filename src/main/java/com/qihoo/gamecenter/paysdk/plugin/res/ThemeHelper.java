package com.qihoo.gamecenter.paysdk.plugin.res;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.res.drawable.GSDrawable;

/**
 * Applies the plugin's GSDrawable images to views. Ids are GSDrawable ids; 0 means no image.
 */
public class ThemeHelper {
	/**
	 * One shared instance. Each getInstance call rebinds it to the latest context, so getDrawable
	 * uses whichever context asked last.
	 */
	private static ThemeHelper instance;
	private Context context;

	private ThemeHelper() {
	}

	public static synchronized ThemeHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeHelper();
		}
		instance.context = context;
		// Drawables are initialised only when an Activity is passed. Any other context only
		// rebinds the context.
		if (context instanceof Activity) {
			GSDrawable.getInstance().initDrawable(context);
		}
		return instance;
	}

	public static ThemeHelper from(Context context) {
		return getInstance(context);
	}

	public Drawable getDrawable(int id) {
		return GSDrawable.getInstance().getDrawable(context, id);
	}

	/** Sets the image as the view's background. */
	public void applyDrawable(View view, int id) {
		view.setBackgroundDrawable(getDrawable(id));
	}

	public void applyBackground(View view, int id) {
		applyDrawable(view, id);
	}

	public void applyRes(View view, int id) {
		applyDrawable(view, id);
	}

	public void applyResource(View view, int id) {
		applyDrawable(view, id);
	}

	public void applySkin(View view, int id) {
		applyDrawable(view, id);
	}

	public void applyStyle(View view, int id) {
		applyDrawable(view, id);
	}

	public void bindResource(View view, int id) {
		applyDrawable(view, id);
	}

	public void setBackground(View view, int id) {
		applyDrawable(view, id);
	}

	public void setDrawable(View view, int id) {
		applyDrawable(view, id);
	}

	public void setImage(ImageView view, int id) {
		view.setImageDrawable(getDrawable(id));
	}

	/** Background by state: normal, pressed, disabled. */
	public void applyStateDrawable(View view, int normal, int pressed, int disabled) {
		// Every state alias below ends here, so a change here affects them all.
		setStateDrawable(view, getDrawable(normal), getDrawable(pressed), getDrawable(disabled));
	}

	public void applyButtonStates(View view, int normal, int pressed, int disabled) {
		applyStateDrawable(view, normal, pressed, disabled);
	}

	public void applySkin(View view, int normal, int pressed, int disabled) {
		applyStateDrawable(view, normal, pressed, disabled);
	}

	public void applyStateDrawables(View view, int normal, int pressed, int disabled) {
		applyStateDrawable(view, normal, pressed, disabled);
	}

	public void applyStateRes(View view, int normal, int pressed, int disabled) {
		applyStateDrawable(view, normal, pressed, disabled);
	}

	public void applyStateStyle(View view, int normal, int pressed, int disabled) {
		applyStateDrawable(view, normal, pressed, disabled);
	}

	public void setButtonBackground(View view, int normal, int pressed, int disabled) {
		applyStateDrawable(view, normal, pressed, disabled);
	}

	public void setSelector(View view, int normal, int pressed, int disabled) {
		applyStateDrawable(view, normal, pressed, disabled);
	}

	public void setStateBackground(View view, int normal, int pressed, int disabled) {
		applyStateDrawable(view, normal, pressed, disabled);
	}

	public void setStateDrawable(View view, int normal, int pressed, int disabled) {
		applyStateDrawable(view, normal, pressed, disabled);
	}

	/**
	 * Any state whose drawable is null is left out. With all three null the view gets an empty
	 * list that draws nothing.
	 */
	public static void setStateDrawable(View view, Drawable normal, Drawable pressed, Drawable disabled) {
		StateListDrawable states = new StateListDrawable();
		if (pressed != null) {
			// StateListDrawable uses the first matching set, so pressed and disabled must come
			// before the empty catch-all. Pressed also needs enabled, so a disabled view never
			// shows the pressed image.
			states.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
		}
		if (disabled != null) {
			// A negative attribute id means "not enabled".
			states.addState(new int[] { -android.R.attr.state_enabled }, disabled);
		}
		if (normal != null) {
			// The empty set matches every state, so it has to be added last.
			states.addState(new int[0], normal);
		}
		view.setBackgroundDrawable(states);
	}

	public static void setStateBackground(View view, Drawable normal, Drawable pressed, Drawable disabled) {
		setStateDrawable(view, normal, pressed, disabled);
	}

	/** Compound drawables of a text: left and right image. */
	public void setCompoundDrawable(TextView view, int left, int right) {
		Drawable l = getDrawable(left);
		Drawable r = getDrawable(right);
		if (l != null) {
			// setCompoundDrawables draws nothing without bounds. Intrinsic size is used: a 24×24
			// px image gets bounds 0, 0, 24, 24.
			l.setBounds(0, 0, l.getIntrinsicWidth(), l.getIntrinsicHeight());
		}
		if (r != null) {
			r.setBounds(0, 0, r.getIntrinsicWidth(), r.getIntrinsicHeight());
		}
		// Clears the top and bottom slots.
		view.setCompoundDrawables(l, null, r, null);
	}

	public void applyCompoundDrawable(TextView view, int left, int right) {
		setCompoundDrawable(view, left, right);
	}

	public void applySkin(TextView view, int left, int right) {
		setCompoundDrawable(view, left, right);
	}

	/**
	 * The number of ids picks the overload: setDrawable(view, id) sets a background, this one sets
	 * left and right images.
	 */
	public void setDrawable(TextView view, int left, int right) {
		setCompoundDrawable(view, left, right);
	}
}
