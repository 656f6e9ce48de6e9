/*
 * Handles a tap on an item in a choice list. It records the tapped position in the shared
 * DialogHelper.selectedIndex. Unless the dialog is meant to stay open, it also dismisses the
 * dialog and reports the choice to the callback.
 */
package com.obvalin.feiliao.ui.dialog;

import android.content.DialogInterface;

final class ChoiceClickListener implements DialogInterface.OnClickListener {
    private final boolean keepOpen;
    private final ChoiceCallback callback;
    private final int index;
    private final CharSequence[] items;

    /**
     * 绑定选择框功能
     * @param keepOpen 选中后是否保持对话框打开
     * @param callback 回调操作
     * @param index 窗口ID
     * @param items 选项列表
     */
    ChoiceClickListener(boolean keepOpen, ChoiceCallback callback, int index, CharSequence[] items) {
        this.keepOpen = keepOpen;
        this.callback = callback;
        this.index = index;
        this.items = items;
    }

    /**
     * 选择项选中
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The position goes into the shared static field so that ChoiceSelectListener can read the
        // last tapped item later, when the dialog stays open.
        DialogHelper.selectedIndex = which;
        // With keepOpen true nothing is reported here, and the value waits in selectedIndex for a
        // button to pick it up.
        if (!keepOpen) {
            dialog.dismiss();
            if (callback != null)
                callback.onChoiceSelected(items, DialogHelper.selectedIndex);
        }
    }
}
