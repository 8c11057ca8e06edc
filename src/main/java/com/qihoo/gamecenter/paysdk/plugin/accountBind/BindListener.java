package com.qihoo.gamecenter.paysdk.plugin.accountBind;

import java.util.Map;

/** Receives the result of a phone bind (the bind pages' result map, or BindTask's {"result": json}). */
public interface BindListener {
	/**
	 * The map is raw; its keys depend on which side sent it.
	 */
	void onResult(Map result);
}
