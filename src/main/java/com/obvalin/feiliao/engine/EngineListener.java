package com.obvalin.feiliao.engine;

public interface EngineListener
{
    /**
     * Callback indicates ContactInfoEngine is idle now.
     */
    public abstract void onIdle();

    /**
     * Callback to finish with the contact information.
     * @param cid the contact identifier
     */
    public abstract void onContactReady(long cid);
}
