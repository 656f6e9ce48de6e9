package com.obvalin.feiliao.ui.extview.chat_view;

/**
 * Plain enum of three smiley kinds with no fields or behaviour.
 */
public enum SmileyType
{
	Feiliao,
	Fetion,
	Gif;
}
