package org.wellevel.games.qihoo.appserver;

public interface TokenInfoListener {
	/**
	 * tokenInfo is null on any failure; otherwise its token is non-empty.
	 */
	void onGotTokenInfo(TokenInfo tokenInfo);
}
