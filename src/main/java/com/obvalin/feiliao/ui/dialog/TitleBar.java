package com.obvalin.feiliao.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.config.ResourceTable;
import com.obvalin.felio.R;

/**
 * The title bar of a screen laid out with the common header (main_child_header with the left,
 * center and right controllers). The back button on the left gives the listener's right action,
 * the action button on the right side its left action. The header follows the chosen skin.
 */
public final class TitleBar implements ThemeableView {
    private final View header;
    private final View backButton;
    private final View actionButton;
    private TitleActionListener listener;

    TitleBar(Activity activity, int titleRes) {
        this.header = activity.findViewById(R.id.main_child_header);
        this.backButton = activity.findViewById(R.id.main_top_left_controller);
        this.actionButton = activity.findViewById(R.id.main_top_right_controller);
        TextView titleView = (TextView) activity.findViewById(R.id.main_top_center_controller);
        if (titleView != null) {
            titleView.setText(titleRes);
        }
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRightClick();
                    }
                }
            });
        }
        if (actionButton != null) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLeftClick();
                    }
                }
            });
        }
        applyTheme();
    }

    public void showBackButton() {
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    public void showSendButton() {
        if (actionButton != null) {
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    public void setActionListener(TitleActionListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the header background of the chosen skin (a row of ResourceTable.themeTopStyles).
     */
    @Override
    public void applyTheme() {
        if (header == null || AppCore.getInstance() == null || AppCore.getInstance().getStorageManager() == null
                || AppCore.getInstance().getStorageManager().reportSettings == null) {
            return;
        }
        int index = AppCore.getInstance().getStorageManager().reportSettings.themeTitleStyleIndex;
        header.setBackgroundResource(ResourceTable.themeTopStyles[index][0]);
    }
}
