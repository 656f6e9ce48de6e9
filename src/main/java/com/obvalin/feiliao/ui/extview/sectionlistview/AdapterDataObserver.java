/*
 * Rebuilds the adapter's section titles and counts each time the observed data set reports a
 * change or an invalidation.
 */
package com.obvalin.feiliao.ui.extview.sectionlistview;

import android.database.DataSetObserver;

final class AdapterDataObserver extends DataSetObserver {
    final SectionListAdapter adapter;

    AdapterDataObserver(SectionListAdapter listAdapter) {
        super();
        adapter = listAdapter;
    }

    @Override
    public final void onChanged() {
        super.onChanged();
        adapter.rebuildSections();
    }

    @Override
    public final void onInvalidated() {
        super.onInvalidated();
        adapter.rebuildSections();
    }
}
