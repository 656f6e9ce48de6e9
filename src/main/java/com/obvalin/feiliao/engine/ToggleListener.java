package com.obvalin.feiliao.engine;

/**
 * Listener for two toggled states.
 *
 */
public interface ToggleListener
{
    /**
     * Called when the first state changes.
     *
     * @param down the new state
     */
    public void onPrimaryToggled(boolean down);

    /**
     * Called when the second state changes.
     *
     * @param down the new state
     */
    public void onSecondaryToggled(boolean down);
}
