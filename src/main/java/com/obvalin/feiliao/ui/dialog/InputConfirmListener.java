/*
 * Handles the confirm button of a text-input dialog. It reads the field's text, removes the
 * managed dialog by request code, hands the text to the callback, and finally hides the keyboard.
 */
package com.obvalin.feiliao.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 输入框确定按钮操作
 */
final class InputConfirmListener implements DialogInterface.OnClickListener {
    private final EditText editText;
    private final Context context;
    private final int requestCode;
    private final StringCallback callback;

    /**
     * @param editText 输入框
     * @param context 上下文
     * @param requestCode 请求编码
     * @param callback 回调函数监听事件
     */
    InputConfirmListener(EditText editText, Context context, int requestCode, StringCallback callback) {
        this.editText = editText;
        this.context = context;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unused")
    public final void onClick(DialogInterface dialog, int which) {
        // The text is read before the dialog is removed, so the entry is captured first. An empty
        // field gives an empty string, which is still passed on.
        String editTextContent = editText.getText().toString();

        // Only an Activity context can drop the managed dialog, so the next showDialog with this
        // request code recreates it instead of reusing it.
        if (context instanceof Activity) {
            //通过ID筛查对话框实现删除
            ((Activity) context).removeDialog(requestCode);
        }

        if (callback != null) {
            callback.onTextEntered(editTextContent);
        }

        DialogHelper.hideKeyboard(context, editText);
    }
}
