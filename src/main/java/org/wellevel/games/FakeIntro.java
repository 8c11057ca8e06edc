package org.wellevel.games;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's own intro banner, laid over the ad banner in the adapter's layout when no ad is to be
 * shown. It shares the banner's layout params, so the adapter's hideAD parks it together with the
 * banner. Its art is a plain placeholder: a coloured 320x50dp box with the game's name.
 */
public class FakeIntro {

	public static void showFakeAD(Cocos2dxActivity activity, RelativeLayout layout) {
		// The class is the tag, so a repeat call adds no second banner.
		if (layout.findViewWithTag(FakeIntro.class) != null) {
			return;
		}
		TextView intro = new TextView(activity);
		intro.setTag(FakeIntro.class);
		intro.setText("精彩游戏");
		intro.setTextColor(Color.WHITE);
		intro.setBackgroundColor(0xFF2E7D32);
		intro.setGravity(Gravity.CENTER);
		float scale = activity.getResources().getDisplayMetrics().density;
		// dp to px with rounding: at density 1.5, 320 gives 480 px and 50 gives 75 px.
		intro.setMinWidth((int) (320 * scale + 0.5f));
		intro.setMinHeight((int) (50 * scale + 0.5f));
		// Takes the first child's params, so the layout must already hold the banner; an empty
		// layout throws.
		layout.addView(intro, layout.getChildAt(0).getLayoutParams());
	}
}
