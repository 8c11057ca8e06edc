/*
 * Holds SMS invite text and URL templates for an OAuth2 token exchange, a user lookup and an
 * invite-text request. Each template is built with nested String.format calls that pass "%s" as a
 * value, so the finished string still holds %s slots to fill later.
 */
package org.wellevel.games.qihoo;

/**
 * Interface fields are implicitly public static final; the token template's open slots take client
 * id, client secret and authorization code, in that order.
 */
public interface Constants {
	/**
	 * 短信邀请内容
	 */
	String SMS_MSG = "三消游戏弱爆了有木有！极难游戏2社交版360全球独家首发！下载更有Pad赠送！懂的入： http://map.m.360.cn/t/fjf";
	
	
    /**
     * App Server，获取 token 时用的
     */
    String APP_SERVER_URL_GET_TOKEN_BY_CODE = String.format(
            "https://openapi.360.cn/oauth2/access_token?%s&%s&%s&%s&%s",
            String.format("grant_type=%s", "authorization_code"),
            String.format("client_id=%s", "%s"),
            String.format("client_secret=%s", "%s"),
            String.format("redirect_uri=%s", "oob"),
            String.format("code=%s", "%s")
    );
    
 
    
    /**
     * App Server，获取用户信息时用的
     */
    String APP_SERVER_URL_GET_USER_BY_TOKEN = String.format(
            "https://openapi.360.cn/user/me.json?%s&%s",
            String.format("access_token=%s", "%s"), String.format("fields=%s", "id,name,avatar")
    );
	
    //获取app短信邀请内容接口example（仅供参考）
	String APP_SERVER_URL_INVITE_SMS_TEXT = String.format(
			"http://relation.gamebox.360.cn/system/getinvitesmstext?%s",
			String.format("appid=%s","%s")
			);
}
