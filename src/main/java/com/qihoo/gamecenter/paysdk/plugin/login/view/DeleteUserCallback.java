package com.qihoo.gamecenter.paysdk.plugin.login.view;

/**
 * Told when the user deletes an account from the account list.
 */
public interface DeleteUserCallback {
	/**
	 * name is the account shown in the row whose delete icon was clicked.
	 */
	void onDelete(String name);
}
