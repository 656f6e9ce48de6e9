package com.obvalin.feiliao.ui.activity.chat.support;

/**
 * Message side. Declaration order fixes the ordinals: local 0, remote 1.
 */
public enum MessageDirection {
	local,
	remote;
}
