/*
 * Title bar actions for the file main screen: the right action finishes the activity and the left
 * action does nothing.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class FileMainFinishCallback implements TitleActionListener {
	
	final FileMainActivity activity;
    
    FileMainFinishCallback(FileMainActivity thisref) {
    	activity = thisref;
	}

    @Override
    public final void onRightClick() {
        activity.finish();
    }

    @Override
    public final void onLeftClick() {
    }
}
