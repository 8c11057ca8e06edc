package com.qihoo.gamecenter.paysdk.plugin.login.view;

import android.view.View;

/**
 * The delete icon of an account row: hands the row's account to its DeleteUserCallback.
 */
class DeleteClickListener implements View.OnClickListener {
	private final DropDownItemView item;

	DeleteClickListener(DropDownItemView item) {
		this.item = item;
	}

	public void onClick(View v) {
		// Rows without a delete callback ignore the click.
		if (item.deleteListener != null) {
			item.deleteListener.onDelete(item.userName);
		}
	}
}
