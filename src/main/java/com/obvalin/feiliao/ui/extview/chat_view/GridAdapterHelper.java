package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Page slide animations of the attachment panel's grid flipper.
 */
final class GridAdapterHelper {

    /**
     * Creates the slide for one page: 2 moves the shown page out to the left, 3 brings a page in
     * from the left, 4 moves the shown page out to the right, 5 brings a page in from the right.
     * Any other type makes a still animation. Distances are in page widths.
     */
    static Animation createAnimation(int type) {
        float fromX = 0.0f;
        float toX = 0.0f;
        switch (type) {
            case 2:
                toX = -1.0f;
                break;
            case 3:
                fromX = -1.0f;
                break;
            case 4:
                toX = 1.0f;
                break;
            case 5:
                fromX = 1.0f;
                break;
            default:
                break;
        }
        return new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
    }
}
