/*
 * Plain enum of three footer event constants, with no fields or methods.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

public enum ChatFooterEvent {
	updateTabWidget, emotionPkgInstallDone, updateGotoEmotShopState;
}
