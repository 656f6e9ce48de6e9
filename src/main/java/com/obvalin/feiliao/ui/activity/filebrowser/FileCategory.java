/*
 * Declares seven file category constants, floder through other.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

public enum FileCategory {
    floder,
    image,
    application,
    audio,
    video,
    doc,
    other,
}
