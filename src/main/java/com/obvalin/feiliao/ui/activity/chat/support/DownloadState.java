/*
 * Four named download states, with no behaviour attached.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

public enum DownloadState{
	noneDownload,
	downloading,
	done,
	loadMore;
}
