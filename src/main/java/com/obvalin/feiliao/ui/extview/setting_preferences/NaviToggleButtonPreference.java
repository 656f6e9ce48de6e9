/*
 * Shows a settings row with a toggle button in its widget area. The constructors set the toggle
 * layout, binding finds the button, and a click on the row goes to Preference's default handling.
 * The row is not persistent, so nothing here saves the toggle state.
 */
package com.obvalin.feiliao.ui.extview.setting_preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ToggleButton;

import com.obvalin.felio.R;

/** 有图标样式的开关 */
public class NaviToggleButtonPreference extends Preference
{
    private int layoutResId = R.layout.preference_toggle;

    private ToggleButton toggleButton;

    public NaviToggleButtonPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setWidgetLayoutResource(layoutResId);
    }

    public NaviToggleButtonPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setWidgetLayoutResource(layoutResId);
    }

    @Override
    public boolean isPersistent()
    {
        return false;
    }

    @Override
    protected void onBindView(View view)
    {
        // 设置listview的最小高度
        view.setMinimumHeight(46);
        // 设置不可获得焦点
        view.setFocusable(false);

        super.onBindView(view);

        // The reference is refreshed on each bind; nothing in this class reads or changes the
        // toggle state.
        toggleButton = (ToggleButton) view.findViewById(R.id.navigationbar_preference_toggle);
    }

    @Override
    protected void onClick()
    {
        super.onClick();
    }
}
