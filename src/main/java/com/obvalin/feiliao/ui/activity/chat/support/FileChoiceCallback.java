/*
 * Acts on the choice made in the save dialog that FileClickListener opens for a file message:
 * index 0 resumes or restarts receiving the chunks, index 1 hands the message to its session for
 * upload, and any other index is ignored.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import com.obvalin.feiliao.datastruct.ChatSession;
import com.obvalin.feiliao.datastruct.FileMessage;
import com.obvalin.feiliao.ui.dialog.ChoiceCallback;

final class FileChoiceCallback implements ChoiceCallback {

	final FileClickListener owner;
	private final FileMessage item;

	FileChoiceCallback(FileClickListener listener, FileMessage fileMessage) {
		this.owner = listener;
		this.item = fileMessage;
	}

	public final void onChoiceSelected(CharSequence[] items, int which) {
		switch (which) {
			case 0 : {
				if (item.getReceivedChunks() > 0) {
					// Resumes after the chunks already received; with 3 received, chunk 4 is
					// requested.
					item.requestChunk(item.getReceivedChunks() + 1);
				} else {
					item.clearChunks();
				}
			} break;
			case 1 : {
				((ChatSession) item.getSession()).uploadFileMessage(item);
			} break;
			default :
				break;
		}
	}
}
