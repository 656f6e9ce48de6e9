/*
 * Empty interface with no methods, usable only as a type tag.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

public interface ChatFooterMarker {
}
