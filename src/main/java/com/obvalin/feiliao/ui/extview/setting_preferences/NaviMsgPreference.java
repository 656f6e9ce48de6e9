/*
 * Shows a settings row that is never stored, whose widget area holds a message count text and an
 * arrow image. The constructors set that widget layout. Each bind then finds both views, sets the
 * arrow drawable and attaches a fresh NaviMsgClickListener to the arrow.
 */
package com.obvalin.feiliao.ui.extview.setting_preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.felio.R;

/** 点击跳转 */
public class NaviMsgPreference extends Preference
{
    /** 样式 */
    private int layoutResId = R.layout.preference_sysmsg;

    /** 跳转样式的按钮文件 */
    private ImageView arrowImage;

    private TextView msgCountView;

    public NaviMsgPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setWidgetLayoutResource(layoutResId);
    }

    public NaviMsgPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setWidgetLayoutResource(layoutResId);
    }

    /**
     * false keeps the row from reading or writing any stored value, whatever key the XML gives it.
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
        super.onBindView(view);

        // 设置二级listview的最小高度
        view.setMinimumHeight(46);
        // 设置不可获得焦点
        view.setFocusable(false);

        // Both lookups depend on the widget layout set in the constructors; the references are
        // refreshed on every bind.
        msgCountView = (TextView) view.findViewById(R.id.msgCountTxt);
        arrowImage = (ImageView) view.findViewById(R.id.navigationbar_preference_img);

        arrowImage.setImageResource(R.drawable.navi_item_arrow);

        // Each bind attaches a new listener that holds this preference; that listener's onClick
        // does nothing.
        arrowImage.setOnClickListener(new NaviMsgClickListener(this));
    }

}
