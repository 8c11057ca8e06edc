package com.qihoo.gamecenter.sdk.plugin;

/**
 * Keys of the plugin's UI text; ResourceText looks each up in strings.properties beside it.
 */
public class StringKeys {
	/**
	 * Each value equals its field name and is the key in strings.properties. Renaming a field is
	 * harmless; changing a value needs the same key in the table, or the key text itself shows in
	 * the UI.
	 */
	public static final String apn_wap_tips = "apn_wap_tips";
	public static final String bbs_header_title = "bbs_header_title";
	public static final String cancel = "cancel";
	public static final String floatwnd_menu_bbs_text = "floatwnd_menu_bbs_text";
	public static final String floatwnd_menu_close_text = "floatwnd_menu_close_text";
	public static final String floatwnd_menu_invite_friend_text = "floatwnd_menu_invite_friend_text";
	public static final String floatwnd_menu_message_text = "floatwnd_menu_message_text";
	public static final String floatwnd_menu_score_rank_list_text = "floatwnd_menu_score_rank_list_text";
	public static final String floatwnd_menu_service_text = "floatwnd_menu_service_text";
	public static final String floatwnd_menu_sharesnapshot_text = "floatwnd_menu_sharesnapshot_text";
	public static final String loading_tip = "loading_tip";
	public static final String network_not_connected = "network_not_connected";
	public static final String query_user_info = "query_user_info";
	public static final String refresh = "refresh";
	public static final String restart_then_refresh = "restart_then_refresh";
	public static final String topic_change_img_btn = "topic_change_img_btn";
	public static final String topic_content_hint = "topic_content_hint";
	public static final String topic_del_img_btn = "topic_del_img_btn";
	public static final String topic_header_title = "topic_header_title";
	public static final String topic_img_not_exist_tips = "topic_img_not_exist_tips";
	public static final String topic_img_open_failed_tips = "topic_img_open_failed_tips";
	public static final String topic_img_over_limit_tips = "topic_img_over_limit_tips";
	public static final String topic_img_type_error_tips = "topic_img_type_error_tips";
	public static final String topic_post_btn = "topic_post_btn";
	public static final String topic_post_fail_tips = "topic_post_fail_tips";
	public static final String topic_title_hint = "topic_title_hint";
	public static final String topic_user_name_hint = "topic_user_name_hint";
	public static final String user_sinaweibo = "user_sinaweibo";
	public static final String web_page_error = "web_page_error";
	public static final String weibophone_bind_onkeybind = "weibophone_bind_onkeybind";
	public static final String weibophone_bind_running = "weibophone_bind_running";
	public static final String weibophone_bind_running2 = "weibophone_bind_running2";
	public static final String weibophone_bind_tip = "weibophone_bind_tip";
	public static final String weibophone_bind_tip2 = "weibophone_bind_tip2";
}
