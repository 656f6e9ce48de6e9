/*
 * Handles the cancel button of a text-input dialog. It removes the managed dialog with the given
 * request code from its Activity, passes nothing to the callback, and hides the soft keyboard for
 * the input field.
 */
package com.obvalin.feiliao.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 对话框点击取消事件处理
 * @Note　将取消请求窗口删除
 */
final class InputCancelListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final int requestCode;
    private final StringCallback callback;
    private final EditText editText;

    /**
     * 绑定取消对话框点击事件
     * @param context 上下文
     * @param requestCode 标识码
     * @param callback 回调函数
     * @param editText 输入框
     */
    InputCancelListener(Context context, int requestCode, StringCallback callback, EditText editText) {
        this.context = context;
        this.requestCode = requestCode;
        this.callback = callback;
        this.editText = editText;
    }

    @Override
    @SuppressWarnings("unused")
    public final void onClick(DialogInterface dialog, int which) {

        // removeDialog exists only on Activity, so with any other Context the dialog is not
        // removed. Removing it makes a later showDialog with this code build a fresh dialog
        // instead of reusing the old one.
        if (context instanceof Activity) {
            //移除相关ID的对话框
            ((Activity) context).removeDialog(requestCode);
        }

        if (callback != null) {
            // 取消时不通知回调
        }

        // This runs whatever the context type, so the keyboard is closed even when the dialog
        // could not be removed.
        DialogHelper.hideKeyboard(context, editText);
    }
}
