package com.obvalin.feiliao.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * 展示键盘，延时打开操作
 *
 */
final class ShowKeyboardTask extends TimerTask {

    private final Context context;
    private final View view;

    ShowKeyboardTask(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Posted on the view, so it runs on the UI thread; the delay gives the view time to attach
     * and take focus.
     */
    @Override
    public final void run() {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
