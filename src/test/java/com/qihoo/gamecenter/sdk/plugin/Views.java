package com.qihoo.gamecenter.sdk.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: run the main looper until a condition holds; find a view by its text or class. */
public class Views {
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Checked before each pass, so a condition that already holds returns at once; 250 passes
		// × (20 ms sleep + 20 ms of looper time).
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** The first view under root that shows text (a String) or is of a class (a Class). */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View root, Object what) {
		// A Class matches by instance; anything else is compared by equals with a TextView's text.
		// The root is tried before its children; null when nothing matches.
		if (what instanceof Class ? ((Class<?>) what).isInstance(root)
				: root instanceof TextView && what.equals(((TextView) root).getText().toString())) {
			return (T) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), what);
			if (found != null) {
				return (T) found;
			}
		}
		return null;
	}
}
