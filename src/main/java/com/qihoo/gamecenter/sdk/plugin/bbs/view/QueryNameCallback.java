package com.qihoo.gamecenter.sdk.plugin.bbs.view;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.bbs.BbsHttp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's forum name came: a known name is used as is; without one the name input shows, with
 * the server's suggestions.
 */
class QueryNameCallback implements BbsHttp.Listener {
	private final PostTopicView view;

	QueryNameCallback(PostTopicView view) {
		this.view = view;
	}

	public void onResult(JSONObject data) {
		// The loading animation stops whatever the answer.
		view.loadingIcon.clearAnimation();
		view.queryingRow.setVisibility(View.GONE);
		// A failed query counts as no name.
		String name = data == null ? "" : data.optString("name");
		if (name.length() > 0) {
			// The input stays hidden, but the post sends this name.
			view.userNameInput.setText(name);
			return;
		}
		List<String> names = new ArrayList<String>();
		JSONArray suggest = data == null ? null : data.optJSONArray("suggest");
		// A missing list gives no suggestions.
		for (int i = 0; suggest != null && i < suggest.length(); i++) {
			names.add(suggest.optString(i));
		}
		view.suggestView.setItems(names);
		view.userNameInput.setVisibility(View.VISIBLE);
	}
}
