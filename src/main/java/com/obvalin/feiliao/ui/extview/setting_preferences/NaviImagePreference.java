/*
 * Shows a settings row with an arrow image in its widget area, marking the row as a navigation
 * entry. Each constructor sets the arrow layout as the widget layout before the row is ever bound.
 * Later, onBindView finds the image view inside that layout and fills it with the arrow drawable.
 */
package com.obvalin.feiliao.ui.extview.setting_preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obvalin.felio.R;

/** 点击跳转 */
public class NaviImagePreference extends Preference
{
    /** 样式 */
    private int layoutResId = R.layout.preference_image;

    /** 跳转样式的按钮文件 */
    private ImageView arrowImage;

    public NaviImagePreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setWidgetLayoutResource(layoutResId);
    }

    public NaviImagePreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setWidgetLayoutResource(layoutResId);
    }

    /**
     * Returning false means the row never reads or writes a value in shared preferences, so a key
     * in XML stores nothing.
     */
    @Override
    public boolean isPersistent()
    {
        return false;
    }

    /** 填充样式 */
    @Override
    protected void onBindView(View view)
    {
        // 设置二级listview的最小高度
        view.setMinimumHeight(46);
        // 设置不可获得焦点
        view.setFocusable(false);
        super.onBindView(view);

        // The view is only present because the constructors set the widget layout; without it the
        // lookup finds nothing.
        arrowImage = (ImageView) view.findViewById(R.id.navigationbar_preference_img);

        arrowImage.setImageResource(R.drawable.navi_item_arrow);
    }
}
