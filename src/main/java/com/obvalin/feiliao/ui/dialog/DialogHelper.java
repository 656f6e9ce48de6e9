package com.obvalin.feiliao.ui.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * State and helpers shared by the DialogFactory listeners.
 */
final class DialogHelper {
    /**
     * The item last picked in a choice dialog; the confirm button reports it.
     */
    static int selectedIndex;

    private DialogHelper() {
    }

    static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
