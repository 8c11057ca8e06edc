package com.qihoo.gamecenter.sdk.plugin.promptdlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.ActivityCallbackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OkDlgViewTest {

	/**
	 * Opens OkDlgView in a host with a registered callback and presses OK or close. Either button
	 * must finish the host. Returns what the callback received; a one-element array lets the
	 * lambda write it.
	 */
	private String open(boolean ok) {
		final String[] result = new String[1];
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
				.putExtra("screen_class", OkDlgView.class.getName())
				.putExtra("callback_id", ActivityCallbackManager.addCallback(data -> result[0] = data))
				.putExtra("dlg_title", "提示").putExtra("dlg_text", "已完成").putExtra("dlg_okbtn_txt", "确定");
		ContainerActivity host = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
		OkDlgView view = (OkDlgView) host.getScreen();
		assertEquals("确定", view.okButton.getText().toString());
		(ok ? view.okButton : view.closeButton).performClick();
		assertTrue(host.isFinishing());
		return result[0];
	}

	@Test
	public void okAndCloseAnswerThroughHost() {
		assertEquals("true", open(true));
		assertEquals("false", open(false));
	}
}
