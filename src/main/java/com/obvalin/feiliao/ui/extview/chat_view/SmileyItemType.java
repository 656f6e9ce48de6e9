/*
 * Enumerates three smiley item kinds: common, invalid and del.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

public enum SmileyItemType
{
	common,
	invalid,
	del;
	
}
