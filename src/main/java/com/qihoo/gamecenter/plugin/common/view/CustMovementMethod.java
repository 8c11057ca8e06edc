package com.qihoo.gamecenter.plugin.common.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Opens a tapped link (web, mail, phone) itself with a view intent; a tap where no app can open
 * it is ignored instead of crashing.
 */
public class CustMovementMethod extends LinkMovementMethod {

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		// Only the finger lift opens a link; down and move events keep the default handling.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return super.onTouchEvent(widget, buffer, event);
		}
		// Event coordinates are relative to the view, so padding is subtracted and scroll added to
		// reach layout coordinates: a tap at x 50 with 10 padding and no scroll gives 40.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		Layout layout = widget.getLayout();
		if (layout == null) {
			return false;
		}
		int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
		URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
		if (links.length == 0) {
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(links[0].getURL()));
			// Needed when the widget's context is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			widget.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// nothing on this device opens the link
		}
		// The tap counts as handled even when no app opened the link.
		return true;
	}
}
