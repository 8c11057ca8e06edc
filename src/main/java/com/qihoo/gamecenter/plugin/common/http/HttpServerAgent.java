package com.qihoo.gamecenter.plugin.common.http;

/** Sends the plugin's requests to its servers. */
public interface HttpServerAgent {

	/** GET; the body of the answer, or null when the request fails. */
	String doGetHttpRespIgnoreLocal(String url, boolean ignoreLocal);
}
