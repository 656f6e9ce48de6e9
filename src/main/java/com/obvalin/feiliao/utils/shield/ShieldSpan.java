/*
 * Clickable span over shield-tagged text that forwards clicks to its handler's listener.
 */
package com.obvalin.feiliao.utils.shield;

import android.text.style.ClickableSpan;
import android.view.View;

final class ShieldSpan extends ClickableSpan {
    final ShieldTagHandler handler;
    
    ShieldSpan(ShieldTagHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View widget) {
        // The listener is read at click time, so without one clicks do nothing.
        if (this.handler.listener != null) {
            this.handler.listener.onShieldClick();
        }
    }
}
