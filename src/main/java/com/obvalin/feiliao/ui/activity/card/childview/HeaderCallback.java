/*
 * Marker interface with no methods; OtherHeaderCardView keeps a field of this type.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

public interface HeaderCallback {
}
