package com.qihoo.gamecenter.sdk.plugin.web.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotOpenViewTest {

	@Test
	public void refreshReachesListener() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
				.putExtra("screen_class", NotOpenView.class.getName());
		ContainerActivity host = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
		NotOpenView view = (NotOpenView) host.getScreen();
		// A one-element array lets the lambda count the calls.
		final int[] refreshed = new int[1];
		view.setOnRefreshWebview(() -> refreshed[0]++);
		ArrayList<View> found = new ArrayList<View>();
		view.findViewsWithText(found, "刷新", View.FIND_VIEWS_WITH_TEXT);
		// Exactly one view carries "刷新", so the click below reaches the refresh control.
		assertEquals(1, found.size());
		found.get(0).performClick();
		assertEquals(1, refreshed[0]);
	}
}
