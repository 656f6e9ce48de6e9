/*
 * Runnable posted onto the engine's handler thread; each run asks the engine to send a request for
 * its current head id.
 */
package com.obvalin.feiliao.engine;

final class FetchTask implements Runnable
{
    final InfoFetchEngine engine;

    FetchTask(InfoFetchEngine infofetchengine)
    {
        engine = infofetchengine;
    }

    @Override
    public final void run()
    {
        engine.processHead();
    }
}
