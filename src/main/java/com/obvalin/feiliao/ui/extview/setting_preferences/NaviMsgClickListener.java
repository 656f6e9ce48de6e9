/*
 * A click listener that NaviMsgPreference attaches to its arrow image. It keeps the preference
 * that created it, and its onClick does nothing.
 */
package com.obvalin.feiliao.ui.extview.setting_preferences;

import android.view.View;

/** 消息设置项箭头图标的点击监听器 */
final class NaviMsgClickListener implements View.OnClickListener
{
    final NaviMsgPreference preference;

    /**
     * 构造函数，将NaviMsgPreference对象传进来
     * 
     * @param preference 获得的NaviMsgPreference对象
     */
    NaviMsgClickListener(NaviMsgPreference preference)
    {
        this.preference = preference;
    }

    @Override
    public final void onClick(View view)
    {
        // 点击不做处理
    }
}
