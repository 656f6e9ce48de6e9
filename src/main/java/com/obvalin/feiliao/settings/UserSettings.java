/*
 * Holds one user's app preferences as public fields backed by a PreferenceHelper store named after
 * the user id. load copies each public field from the store, falling back to fixed or static
 * defaults. The setter-style methods update a field and write it back under the same key that load
 * reads. The fields are current only after load has run, and assigning a field directly changes
 * memory only. Four private emoticon-shop values are not loaded and are handled through their own
 * getter and setter methods.
 */
package com.obvalin.feiliao.settings;

import android.content.Context;

import com.obvalin.felio.R;
import com.obvalin.feiliao.utils.system.PreferenceHelper;

import java.util.Calendar;

public final class UserSettings extends BaseSettings {

    String userId;
    PreferenceHelper prefs;

    /**
     * Only opens the store; every field keeps its Java default (false, 0 or null) until load is
     * called.
     */
    public UserSettings(Context context, String userId) {
        this.userId = userId;
        prefs = new PreferenceHelper(context, this.userId);
    }

    public String updatePackagePath;
    /**
     * The static defaults are public and not final, so all instances share them and a changed
     * value alters what the next load falls back to.
     */
    public static String defaultUpdatePackagePath = "";

    public long logonImageId;
    public static long defaultLogonImageId = 0l;

    /**
     * 通讯录版本号
     */
    public Long contactBookVersion;

    public static long defaultContactBookVersion = 0l;

    /**
     * 是否为用户第一次登录
     */
    public boolean isFirstLogin;

    public static boolean defaultFirstLogin = true;

    /**
     * No method in this class persists this field, userChatFontSizeIndex, helpActivityShownFlag,
     * displayInteractSurname, voiceMsgDisplayLoadSpeaker, userSingleChatBg or contactBookVersion;
     * an assignment to any of them lasts only until the next load.
     */
    public int userTabIndexInMainActivity;

    public int userChatFontSizeIndex;

    /**
     * 飞信版本
     */
    public long fetionVersion;

    /**
     * -1 is the value load gives when no fetion_version entry has been stored.
     */
    public static long defaultFetionVersion = -1l;

    /**
     * 机器人版本
     */
    public long userRobotVersion;

    public static long defaultRobotVersion = 0l;

    /**
     * 广告数据版本号
     */
    public long userAdvertiseVersion;

    public static long defaultAdvertiseVersion = 0l;

    public boolean helpActivityShownFlag;

    public boolean displayInteractSurname;

    public boolean contactListHelpViewShown;

    public boolean chatNaviHelpViewShown;

    public boolean myCardHelpViewShown;

    public boolean isDisturbEnabled;

    public boolean hasInnerEmotionPackage;

    /**
     * 联系人列表加载提示是否已经显示过
     */
    public boolean contactListLoadingShownFlag;

    /**
     * 免打扰的起始时刻
     */
    public long disturbFrom;

    /**
     * 免打扰的终止时刻
     */
    public long disturbTo;

    /**
     * 是否弹出新消息提示窗
     */
    public boolean msgPopwinShow;

    public boolean shakeRemind;

    public boolean voiceRemind;

    /**
     * 语音消息是否使用扬声器播放
     */
    public boolean voiceMsgDisplayLoadSpeaker;

    public int userChatFooterLastInputMode;

    public String userSingleChatBg;

    /**
     * 上次关闭聊天导航广告位的时间
     */
    public long lastAdPositionChatNaviCloseTime;

    /**
     * 上次上报广告追踪时的时间戳
     */
    public long lastReportAdTime;

    /**
     * load does not touch these fields. getListVersionEmoticonShop and isNewEmoticonShopFlag
     * refresh their fields from the store on each call, so these fields are current only right
     * after such a call or a setter.
     */
    private boolean isNewEmoticonShop;

    private long listVersionEmoticonShop;

    public long globalChatBgThemeId;

    public boolean isGlobalChatBgUseForAll;

    public int historyVersion;

    private boolean hasMoreEmoticonItem;

    private long lastVisitEmoticonShopTime;

    /**
     * Each key here must match the one its setter writes, or a saved value is not read back; e.g.
     * is_first_login is shared with clearFirstLogin.
     */
    @Override
    public final void load() {

        updatePackagePath = prefs.getString("update_package_path", defaultUpdatePackagePath);

        logonImageId = prefs.getLong("logon_image_id", defaultLogonImageId);

        contactBookVersion = prefs.getLong("account_contactbook_version", defaultContactBookVersion);

        isFirstLogin = prefs.getBoolean("is_first_login", defaultFirstLogin);

        fetionVersion = prefs.getLong("fetion_version", defaultFetionVersion);

        userRobotVersion = prefs.getLong("user_robot_version", defaultRobotVersion);

        userAdvertiseVersion = prefs.getLong("user_advertise_version", defaultAdvertiseVersion);

        helpActivityShownFlag = prefs.getBoolean("user_has_shown_helpactivty_flag", false);

        contactListHelpViewShown = prefs.getBoolean("user_has_show_contact_list_help_view", false);

        chatNaviHelpViewShown = prefs.getBoolean("user_has_show_chat_navi_help_view", false);

        myCardHelpViewShown = prefs.getBoolean("user_has_show_mycard_help_view", false);

        contactListLoadingShownFlag = prefs.getBoolean("user_has_shown_fetion_contactlist_loading_flag",
                false);

        lastAdPositionChatNaviCloseTime = prefs.getLong("last_ad_position_chatnavi_close_time", 0L);

        lastReportAdTime = prefs.getLong("last_report_ad_time", 0L);

        // Tab index and chat font size index both fall back to 1, not 0.
        userTabIndexInMainActivity = prefs.getInt("user_tab_index_in_main_activity", 1);

        userChatFontSizeIndex = prefs.getInt("user_chat_font_size_index", 1);

        userChatFooterLastInputMode = prefs.getInt("user_chat_footer_last_input_mode", 0);

        // The fallback is the numeric drawable resource id written as a string.
        userSingleChatBg = prefs.getString("user_single_chat_bg", String.valueOf(R.drawable.chat_activity_bg_repeat));

        msgPopwinShow = prefs.getBoolean("msg_popwin_show", false);

        shakeRemind = prefs.getBoolean("shake_remind", true);

        voiceRemind = prefs.getBoolean("voice_remind", true);

        voiceMsgDisplayLoadSpeaker = prefs.getBoolean("voice_msg_display_load_speaker", false);

        displayInteractSurname = prefs.getBoolean("display_interact_surname", true);
        isDisturbEnabled = prefs.getBoolean("is_disturb_enable", false);
        disturbFrom = prefs.getLong("disturb_from", 0L);
        // With disturbFrom at 0, the default range is 0 to 28,800,000 ms after midnight, i.e.
        // 00:00 to 08:00; setDisturbPeriod uses the same 8-hour value when given a negative end.
        disturbTo = prefs.getLong("disturb_to", 8 * 60 * 60 * 1000L);

        historyVersion = prefs.getInt("history_version", 0);

        // -1 is the fallback when no theme id has been saved.
        globalChatBgThemeId = prefs.getLong("global_chat_bg_theme_id", -1L);

        isGlobalChatBgUseForAll = prefs.getBoolean("is_global_chat_bg_use_for_all", false);

        hasInnerEmotionPackage = prefs.getBoolean("has_inner_emotion_package", false);

    }

    /**
     * setter : <br/>
     * 标记用户已不是第一次登录
     */
    public final void clearFirstLogin() {
        // One-way: nothing in this class sets isFirstLogin back to true, so once this is saved the
        // default true is not seen again for this user id.
        this.isFirstLogin = false;
        prefs.putBoolean2("is_first_login", isFirstLogin);
    }

    /**
     * setter : <br/>
     * 
     * @param fetionVersion
     *            the fetionVersion to set
     */
    public final void setFetionVersion(long fetionVersion) {
        this.fetionVersion = fetionVersion;
        prefs.putLong2("fetion_version", this.fetionVersion);
    }

    /**
     * @param updatePackagePath
     *            the updatePackagePath to set
     */
    public final void setUpdatePackagePath(String updatePackagePath) {
        this.updatePackagePath = updatePackagePath;
        prefs.putString2("update_package_path", this.updatePackagePath);
    }

    /**
     * setter : <br/>
     * 保存聊天输入栏上一次的输入模式
     * 
     * @param userChatFooterLastInputMode
     *            the userChatFooterLastInputMode to set
     */
    public final void setChatFooterLastInputMode(int userChatFooterLastInputMode) {
        this.userChatFooterLastInputMode = userChatFooterLastInputMode;
        prefs.putInt2("user_chat_footer_last_input_mode", this.userChatFooterLastInputMode);
    }

    /**
     * setter : <br/>
     * 
     * @param disturbFrom
     *            the disturbFrom to set disturbFrom是一天中禁止打扰时间的起始时刻； 取值区间为(0,86400000)
     * @param disturbTo
     *            disturbTo是该天的禁止打扰时间的终止时刻；取值区间为(0,86400000)
     */
    public final void setDisturbPeriod(long disturbFrom, long disturbTo) {

        // Negative inputs are replaced rather than rejected: a negative start becomes 0 (midnight)
        // and a negative end becomes 28,800,000 (08:00), the same values load falls back to.
        if (disturbFrom < 0l) {
            disturbFrom = 0l;
        }
        if (disturbTo < 0l) {
            disturbTo = 8 * 60 * 60 * 1000L;
        }

        // Values above 86,400,000 are taken as an epoch timestamp and reduced to milliseconds
        // since that day's local midnight; e.g. a timestamp at 22:30 becomes 81,000,000. Exactly
        // 86,400,000 is kept as is.
        if (disturbFrom > 24 * 3600 * 1000) {// 毫秒计算小时数，大于24小时
            Calendar dw = Calendar.getInstance();
            dw.setTimeInMillis(disturbFrom);
            dw.set(Calendar.HOUR_OF_DAY, 0);
            dw.set(Calendar.SECOND, 0);
            dw.set(Calendar.MINUTE, 0);
            dw.set(Calendar.MILLISECOND, 0);
            disturbFrom = disturbFrom - dw.getTimeInMillis();
        }

        // disturbTo gets no such conversion and is stored as passed once it is non-negative.
        this.disturbFrom = disturbFrom;
        this.disturbTo = disturbTo;
        prefs.putLong2("disturb_from", this.disturbFrom);
        prefs.putLong2("disturb_to", this.disturbTo);
    }

    /**
     * setter : <br/>
     * 
     * @param logonImageId
     */
    public final void setLogonImageId(long logonImageId) {
        this.logonImageId = logonImageId;
        prefs.putLong2("logon_image_id", this.logonImageId);
    }

    /**
     * setter : <br/>
     * 
     * @param msgPopwinShow
     *            the msgPopwinShow to set
     */
    public final void setMsgPopwinShow(boolean msgPopwinShow) {
        this.msgPopwinShow = msgPopwinShow;
        prefs.putBoolean2("msg_popwin_show", this.msgPopwinShow);
    }

    /**
     * setter : <br/>
     * 标记联系人列表帮助提示已经显示
     */
    public final void markContactListHelpShown() {
        // This method and the other mark...Shown methods set their flag to true and persist it;
        // none of them here clears a flag.
        this.contactListHelpViewShown = true;
        prefs.putBoolean2("user_has_show_contact_list_help_view", this.contactListHelpViewShown);
    }

    /**
     * setter : <br/>
     * 标记聊天导航帮助提示已经显示
     */
    public final void markChatNaviHelpShown() {
        this.chatNaviHelpViewShown = true;
        prefs.putBoolean2("user_has_show_chat_navi_help_view", this.chatNaviHelpViewShown);
    }

    /**
     * setter : <br/>
     * 标记名片帮助提示已经显示
     */
    public final void markMyCardHelpShown() {
        this.myCardHelpViewShown = true;
        prefs.putBoolean2("user_has_show_mycard_help_view", this.myCardHelpViewShown);
    }

    public final void setShakeRemind(boolean shakeRemind) {
        this.shakeRemind = shakeRemind;
        prefs.putBoolean2("shake_remind", this.shakeRemind);
    }

    public final void setVoiceRemind(boolean voiceRemind) {
        this.voiceRemind = voiceRemind;
        prefs.putBoolean2("voice_remind", this.voiceRemind);
    }

    /**
     * Like setLastReportAdTime, this takes a caller-supplied time and stores it as given; nothing
     * here reads the clock.
     */
    public final void setLastAdPositionChatNaviCloseTime(long lastAdPositionChatNaviCloseTime) {
        this.lastAdPositionChatNaviCloseTime = lastAdPositionChatNaviCloseTime;
        prefs.putLong2("last_ad_position_chatnavi_close_time", this.lastAdPositionChatNaviCloseTime);
    }

    /**
     * 设置最后一次追踪时的时间戳
     * 
     * @param lastReportAdTime
     *            提供的当前时间戳
     */
    public final void setLastReportAdTime(long lastReportAdTime) {
        this.lastReportAdTime = lastReportAdTime;
        prefs.putLong2("last_report_ad_time", this.lastReportAdTime);
    }

    /**
     * setter : <br/>
     * 
     * @param userRobotVersion
     */
    public final void setUserRobotVersion(long userRobotVersion) {
        this.userRobotVersion = userRobotVersion;
        prefs.putLong2("user_robot_version", this.userRobotVersion);
    }

    /**
     * setter : <br/>
     * 
     * @param userAdvertiseVersion
     */
    public final void setUserAdvertiseVersion(long userAdvertiseVersion) {
        this.userAdvertiseVersion = userAdvertiseVersion;
        prefs.putLong2("user_advertise_version", this.userAdvertiseVersion);
    }

    /**
     * setter : <br/>
     * 标记联系人列表加载提示已经显示
     */
    public final void markContactListLoadingShown() {
        this.contactListLoadingShownFlag = true;
        prefs.putBoolean2("user_has_shown_fetion_contactlist_loading_flag",
                this.contactListLoadingShownFlag);
    }

    /**
     * setter : <br/>
     * 消息免打扰设置
     * 
     * @param isDisturbEnabled
     *            the isDisturbEnabled to set
     */
    public final void setDisturbEnabled(boolean isDisturbEnabled) {
        // Sets only the on/off flag; the range itself is kept by setDisturbPeriod, so toggling
        // this leaves disturbFrom and disturbTo as they were.
        this.isDisturbEnabled = isDisturbEnabled;
        prefs.putBoolean2("is_disturb_enable", this.isDisturbEnabled);
    }

    /**
     * setter : <br/>	是否是新的表情商店
     * 
     * @param isNewEmoticonShop
     *            the isNewEmoticonShop to set
     */
    public final void setNewEmoticonShop(boolean isNewEmoticonShop) {
        // Writes the key that isNewEmoticonShopFlag reads, so that method sees this value on its
        // next call.
        this.isNewEmoticonShop = isNewEmoticonShop;
        prefs.putBoolean2("is_new_emoticon_shop", this.isNewEmoticonShop);
    }



    /**
     * setter : <br/>	将历史版本标记为1
     */
    public final void markHistoryVersionUpdated() {
        // Always writes 1; historyVersion loads as 0 until this has been called once for this user
        // id.
        this.historyVersion = 1;
    	prefs.putInt2("history_version", this.historyVersion);
    }

    /**
     * setter : <br/>
     * 
     * @param globalChatBgThemeId
     *            the globalChatBgThemeId to set
     */
    public final void setGlobalChatBgThemeId(long globalChatBgThemeId) {
        this.globalChatBgThemeId = globalChatBgThemeId;
    	prefs.putLong2("global_chat_bg_theme_id", this.globalChatBgThemeId);
    }

    /**
     * setter : <br/>	全局聊天背景是否应用于所有会话
     * 
     * @param isGlobalChatBgUseForAll
     *            the isGlobalChatBgUseForAll to set
     */
    public final void setGlobalChatBgUseForAll(boolean isGlobalChatBgUseForAll) {
        this.isGlobalChatBgUseForAll = isGlobalChatBgUseForAll;
    	prefs.putBoolean2("is_global_chat_bg_use_for_all",this.isGlobalChatBgUseForAll);
    }

    /**
     * setter : <br/>	是否有更多表情项的标志
     * 
     * @param hasMoreEmoticonItem
     *            the hasMoreEmoticonItem to set
     */
    public final void setHasMoreEmoticonItem(boolean hasMoreEmoticonItem) {
        this.hasMoreEmoticonItem = hasMoreEmoticonItem;
    	prefs.putBoolean2("has_more_emoticon_item",this.hasMoreEmoticonItem);
    }

    /**
     * Reads the store directly with fallback 0 and leaves lastVisitEmoticonShopTime unchanged,
     * unlike the two emoticon getters below, which also refresh their field.
     */
    public final long getLastVisitEmoticonShopTime() {
        return prefs.getLong("last_visit_emoticon_shop_time", 0L);
    }

    public final void setLastVisitEmoticonShopTime(long lastVisitEmoticonShopTime) {
        this.lastVisitEmoticonShopTime = lastVisitEmoticonShopTime;
        prefs.putLong2("last_visit_emoticon_shop_time", this.lastVisitEmoticonShopTime);
    }

    /**
     * Falls back to -1 when no list version has been stored.
     */
    public final long getListVersionEmoticonShop() {
        this.listVersionEmoticonShop = prefs.getLong("list_version_emoticon_shop", -1L);
        return listVersionEmoticonShop;
    }

    public final void setListVersionEmoticonShop(long listVersionEmoticonShop) {
        this.listVersionEmoticonShop = listVersionEmoticonShop;
        prefs.putLong2("list_version_emoticon_shop", this.listVersionEmoticonShop);
    }

    /**
     * Falls back to false when setNewEmoticonShop has never been called for this user id.
     */
    public final boolean isNewEmoticonShopFlag() {
        isNewEmoticonShop = prefs.getBoolean("is_new_emoticon_shop", false);
        return isNewEmoticonShop;
    }
    
    /**
     * 标记包含内置表情包
     */
    public final void markInnerEmotionPackageOwned() {
        // Sets the flag and persists it; nothing in this class clears it.
        this.hasInnerEmotionPackage = true;
        prefs.putBoolean2("has_inner_emotion_package", this.hasInnerEmotionPackage);
    }
    
}
