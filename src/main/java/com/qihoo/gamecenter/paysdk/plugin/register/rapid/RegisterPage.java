package com.qihoo.gamecenter.paysdk.plugin.register.rapid;

/** A page of the registration screen. */
public interface RegisterPage {
	void setOperationListener(OperationListener listener);
}
