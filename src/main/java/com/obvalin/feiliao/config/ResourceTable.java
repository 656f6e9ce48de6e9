package com.obvalin.feiliao.config;

import com.obvalin.felio.R;

/**
 * 附件面板、显示项目、顶部样式及变声模式的资源表
 */

public final class ResourceTable {
	/**
	 * 附件面板列表项
	 */
	public static final int[][] attachmentPanelItems = new int[][] {
	// item id, icon res id, method resource id
	        { 0, R.drawable.attachment_panel_smiley_s, R.string.attachment_panel_smiley },
	        { 2, R.drawable.attachment_panel_photo_s, R.string.attachment_panel_photo },
	        { 1, R.drawable.attachment_panel_picture_s, R.string.attachment_panel_picture },
	        { 4, R.drawable.attachment_panel_file_s, R.string.attachment_panel_file },
	        { 10, R.drawable.attachment_panel_caiyun_s, R.string.attachment_panel_cloud_file },
	        { 3, R.drawable.attachment_panel_video_s, R.string.attachment_panel_video },
	        { 9, R.drawable.attachment_panel_throw_kiss_s, R.string.attachment_panel_throw_kiss },
	        { 7, R.drawable.attachment_panel_visitcard_s, R.string.attachment_panel_visitcard },
	        { 6, R.drawable.attachment_panel_scrape_s, R.string.attachment_panel_scrape },
	        { 5, R.drawable.attachment_panel_position_s, R.string.attachment_panel_position },
	        { 8, R.drawable.attachment_panel_dail_s, R.string.attachment_panel_dail } };

	/**
	 * 显示项目首先都是系统类型的联系人
	 */
	public static final int[][] displayItems = new int[][] {
	// item id, icon res id, name, content
	        { -15728640, R.drawable.default_fetion_assistant_portrait, R.string.display_item_fetion,
	                R.string.dispaly_item_fetion_mood },
	        { -15728641, R.drawable.default_notice_assistant_portrait, R.string.display_item_notice,
	                R.string.display_item_notice_mood },
	        { -15728642, R.drawable.default_shake_assistant_portrait, R.string.display_item_shake,
	                R.string.display_item_shake_mood },
	        { -15728643, R.drawable.buddy_recommend_portrait, R.string.display_item_friend_recommend,
	                R.string.display_item_friend_recommend_mood } };

	/**
	 * 顶部样式
	 */
	public static final int[][] themeTopStyles = new int[][] { { R.drawable.theme_top_style_deep_grey,
	        R.string.top_style_deep_grey }, { R.drawable.theme_top_style_default, R.string.top_style_blue },
	        { R.drawable.theme_top_style_pink, R.string.top_style_pinck },
	        { R.drawable.theme_top_style_brown, R.string.top_style_brown } };

	/**
	 * 变声模式
	 */
	public static final int[][] voiceModes = new int[][] {
	        { 0, R.string.voice_mode_original, R.drawable.sound_icon_soundtrack_selector, 0 },
	        { 1, R.string.voice_mode_christ, R.drawable.sound_icon_santaclaus_selector, -3 },
	        { 2, R.string.voice_mode_qintianzhu, R.drawable.sound_icon_optimus_selector, -8 },
	        { 3, R.string.voice_mode_dolphin, R.drawable.sound_icon_dolphin_selector, 8 },
	        { 4, R.string.voice_mode_baby, R.drawable.sound_icon_doll_selecter, 4 },
	        { 5, R.string.voice_mode_diyinpao, R.drawable.sound_icon_diyinpao_selecter, -4 } };
}
