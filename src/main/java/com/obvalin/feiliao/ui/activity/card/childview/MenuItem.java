/*
 * Pairs a string resource used as a menu label with the action id that performAction dispatches
 * on.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

public final class MenuItem {
    public int labelRes = 0;
    public int actionId = 0;

    /**
     * @param labelRes
     * @param actionId
     */
    public MenuItem(int labelRes, int actionId) {
        this.labelRes = labelRes;
        this.actionId = actionId;
    }

}
