/*
 * Empty marker interface; PinnedHeaderListView casts every adapter it receives to it.
 */
package com.obvalin.feiliao.ui.extview.sectionlistview;

public interface SectionHeaderAdapter {
}
