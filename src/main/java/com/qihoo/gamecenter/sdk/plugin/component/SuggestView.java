package com.qihoo.gamecenter.sdk.plugin.component;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;

import java.util.List;

/**
 * A drop-down of names under an input: tapping one puts it into the input and closes the list.
 */
public class SuggestView extends LinearLayout implements View.OnClickListener {
	private final EditText input;

	public SuggestView(Activity activity, EditText input) {
		super(activity);
		this.input = input;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
	}

	public void setItems(List<String> items) {
		// Old rows go first, so each call replaces the list; an empty list leaves no rows at all.
		removeAllViews();
		for (String item : items) {
			TextView row = new TextView(getContext());
			int pad = ScreenUtils.dip2px(getContext(), 10.0f);
			row.setPadding(pad, pad, pad, pad);
			row.setTextColor(0xff333333);
			row.setText(item);
			row.setOnClickListener(this);
			addView(row);
		}
	}

	/** Shows the list when it has names; false when it has none. */
	public boolean show() {
		// With no rows the view stays GONE, so an empty list never shows as a blank white box.
		setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
		return getChildCount() > 0;
	}

	public void hide() {
		setVisibility(GONE);
	}

	public void onClick(View v) {
		input.setText(((TextView) v).getText());
		// Puts the cursor after the chosen name so further typing continues at the end.
		input.setSelection(input.getText().length());
		hide();
	}
}
