/*
 * Card showing one line of text with an optional icon, using layout_feiliaocard_textview. Each
 * constructor stores the text, optionally with a background or with an icon and click listener,
 * and then calls applyContent. applyContent needs the views that initCard finds. setText can
 * replace the text later.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.ui.activity.card.CardBase;
import com.obvalin.felio.R;

public final class TextCard extends CardBase {

    /**
     * 构造函数
     * 
     * @param activity
     * @param displayText - 显示的文本
     */
    public TextCard(BaseCardActivity activity, String displayText) {
        super(activity);
        this.text = displayText;
        applyContent();
    }

    /**
     * 构造函数
     * 
     * @param activity
     * @param displayText
     * @param flag
     */
    public TextCard(BaseCardActivity activity, String displayText, byte flag) {
        super(activity);
        this.text = displayText;
        // This overload sets the mood background, which makes applyContent hide the icon.
        backgroundRes = R.drawable.ft_mood_bg;
        applyContent();
    }

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = null;

    /**
     * 显示文本
     */
    private String text;

    /**
     * 文本视图
     */
    private TextView textView;

    /**
     * 图标视图
     */
    private ImageView iconView;

    /**
     * 图标资源ID
     */
    private int iconResId = 0;

    /**
     * 背景资源ID
     */
    private int backgroundRes;

    /**
     * 构造文本卡片
     * 
     * @param activity
     * @param displayText
     * @param iconSourId - 图标资源ID
     */
    public TextCard(BaseCardActivity activity, String displayText,
            int iconSourId, View.OnClickListener listener) {
        super(activity);
        this.text = displayText;
        this.iconResId = iconSourId;
        this.clickListener = listener;
        applyContent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_feiliaocard_textview;
    }

    /**
     * The field is kept in step with the view, so a later applyContent shows the same text.
     */
    public void setText(String text) {
        this.text = text;
        textView.setText(text);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obvalin.feiliao.ui.activity.card.CardBase#initCard()
     */
    @Override
    public void initCard() {
        textView = (TextView) cardView.findViewById(R.id.address);
        iconView = (ImageView) cardView
                .findViewById(R.id.layout_feiliaocard_textview_icon);
    }

    /**
     * 应用数据到视图容器
     */
    private void applyContent() {
        textView.setText(text);
        iconView.setImageResource(iconResId);
        // A positive background resource goes on the text view and hides the icon. An icon id of 0
        // hides it too, so the icon shows only with a nonzero id and no background.
        if (this.backgroundRes > 0) {
            textView.setBackgroundResource(backgroundRes);
            iconView.setVisibility(View.GONE);
        }
        if (this.iconResId == 0) {
            iconView.setVisibility(View.GONE);
        }
        // The listener goes on both the whole card and the icon, so a tap on either reaches it.
        if (this.clickListener != null) {
            this.cardView.setOnClickListener(this.clickListener);
            iconView.setOnClickListener(this.clickListener);
        }
    }
}
