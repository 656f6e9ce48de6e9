/*
 * Chooses what setDisplayState sends the listener: the current record, or null.
 */
package com.obvalin.feiliao.adschedule;

/**
 * 显示情况
 * 
 */
enum DisplayState {
	DISPLAY, INVISIBLE
}
