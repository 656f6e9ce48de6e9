/*
 * Closes the result screen's tip and searching dialogs once the search outcome has been applied,
 * skipping any dialog that was never created.
 */
package com.obvalin.feiliao.ui.activity.discover.accurate;

final class AccurateDismissTask implements Runnable {

    AccurateDismissTask(AccurateSearchResultActivity host) {
        this.activity = host;
    }

    final AccurateSearchResultActivity activity;

    @Override
    public final void run() {

        if (this.activity.tipDialog != null) {
            this.activity.tipDialog.dismiss();
        }

        if (this.activity.searchingDialog != null) {
            this.activity.searchingDialog.dismiss();
        }
    }
}
