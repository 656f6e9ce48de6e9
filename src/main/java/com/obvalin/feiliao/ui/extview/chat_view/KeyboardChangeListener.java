package com.obvalin.feiliao.ui.extview.chat_view;

/**
 * Listener of ChattingAutoResizeLayout for soft keyboard show and hide changes.
 */
interface KeyboardChangeListener {
}
