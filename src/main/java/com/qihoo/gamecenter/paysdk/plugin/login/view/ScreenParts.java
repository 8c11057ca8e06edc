package com.qihoo.gamecenter.paysdk.plugin.login.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The parts the login screens' listeners share. */
final class ScreenParts {
	/** Shows a measured tip by sliding it in from half its width to the left (400 ms). */
	static class SlideIn implements Runnable {
		private final View tip;

		SlideIn(View tip) {
			this.tip = tip;
		}

		@Override
		public void run() {
			// Starts half the tip's width to the left, e.g. -150 px for a 300 px tip. getWidth()
			// is 0 before layout, so run this once the tip is measured or it will not slide.
			TranslateAnimation anim = new TranslateAnimation(-(tip.getWidth() / 2), 0, 0, 0);
			anim.setDuration(400);
			// Keeps the tip at its end position once the 400 ms are over.
			anim.setFillAfter(true);
			anim.setInterpolator(new LinearInterpolator());
			tip.startAnimation(anim);
			tip.setVisibility(View.VISIBLE);
		}
	}

	/** Shows the clear icon (if any) while the field has text, and calls changed() on each edit. */
	abstract static class InputWatcher implements TextWatcher {
		private final View clearIcon;

		InputWatcher(View clearIcon) {
			this.clearIcon = clearIcon;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (clearIcon != null) {
				// GONE rather than INVISIBLE, so an empty field's icon takes no space.
				clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
			changed();
		}

		abstract void changed();
	}

	/** The keyboard's Done key calls done(). */
	abstract static class DoneAction implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				done();
				// Returning true consumes Done. Other actions return false and keep their default
				// handling.
				return true;
			}
			return false;
		}

		abstract void done();
	}

	/** Focus on the field hides the screen's tip. */
	abstract static class FocusAction implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				focused();
			}
		}

		abstract void focused();
	}
}
