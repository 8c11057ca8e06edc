package com.qihoo.gamecenter.paysdk.plugin.register.realname;

/** The real-name form's container: sends the form (check: the first, switch-only query). */
public interface OperationListener {
	void submit(String name, String idNumber, boolean check);

	boolean isInputRequired();
}
