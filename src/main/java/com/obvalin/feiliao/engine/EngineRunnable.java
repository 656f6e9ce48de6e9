/*
 * Task posted to the engine's worker Handler; each run handles the head of the ContactInfoEngine
 * queue once.
 */
package com.obvalin.feiliao.engine;

final class EngineRunnable implements Runnable
{
    final ContactInfoEngine owner;

    EngineRunnable(ContactInfoEngine contactInfoEngine)
    {
        owner = contactInfoEngine;
    }

    @Override
    public final void run()
    {
        owner.processNext();
    }
}
