package com.obvalin.feiliao.ui.extview;

public interface OnItemMoveListener{
    /**
     * from is the drag's source position; to is its target at release.
     */
    void onMove(int from, int to);
}
