/*
 * Marker interface with no methods; CustomScrollView keeps a field of this type.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

public interface ScrollListener {
}
