/*
 * Callback that receives a single float fraction through apply.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

public interface FractionCallback {
    public void apply(float fraction);
}
