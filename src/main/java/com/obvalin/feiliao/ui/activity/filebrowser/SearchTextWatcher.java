/*
 * Debounces edits to the search field: every change cancels the pending emptyStateRunnable and
 * reposts it, so it runs only once typing pauses for 500 ms.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final FileSearchActivity activity;

    SearchTextWatcher(FileSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {

        activity.uiHandler.removeCallbacks(activity.emptyStateRunnable);
        // E.g. three keys 200 ms apart run it once, 500 ms after the third.
        activity.uiHandler.postDelayed(activity.emptyStateRunnable, 500);

    }

}
