/*
 * Turns result and error codes of a session request into toggle callbacks: codes 17 and 18 report
 * the primary state and 20 the secondary, with true on a result and false on an error. Other codes
 * are ignored.
 */
package com.obvalin.feiliao.engine;

import com.client.app.request.contact.SessionRequest;

public final class KeyHandler extends SessionRequest {
    /**
     * Set after construction; until it is set, every code is ignored.
     */
    private ToggleListener listener;

    @Override
    public final void onResult(byte code)
    {
        if (code == 17)
        {
            if (listener != null)
            {
                listener.onPrimaryToggled(true);
            }
        }
        else if (code == 18)
        {
            if (listener != null)
            {
                listener.onPrimaryToggled(true);
            }
        }
        else if (code == 20)
        {
            if (listener != null)
            {
                listener.onSecondaryToggled(true);
            }
        }
    }

    public final void setListener(ToggleListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onError(byte code)
    {
        if (code == 17)
        {
            if (listener != null)
            {
                listener.onPrimaryToggled(false);
            }
        }
        else if (code == 18)
        {
            if (listener != null)
            {
                listener.onPrimaryToggled(false);
            }
        }
        else if (code == 20)
        {
            if (listener != null)
            {
                listener.onSecondaryToggled(false);
            }
        }
    }
}
