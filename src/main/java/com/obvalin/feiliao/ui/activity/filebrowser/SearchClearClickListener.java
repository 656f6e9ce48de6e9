/*
 * Empties the search field when the activity's clear button is tapped; taps on any other view are
 * ignored.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.view.View;

final class SearchClearClickListener implements View.OnClickListener {
	
	final FileSearchActivity activity;
    
    SearchClearClickListener(FileSearchActivity thisref) {
    	activity = thisref;
    }

    @Override
    public final void onClick(View view) {
        if (view.equals(activity.clearButton)) {
        	activity.searchEdit.setText(null);
        }
    }
}
