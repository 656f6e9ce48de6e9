package com.obvalin.feiliao.engine;

public final class ContactInfoController
{
    private ContactInfoEngine engine;
    private EngineListener callback;//通知监听器

    /**
     * Construct an instance of {@link ContactInfoController} class.
     */
    public ContactInfoController()
    {
        engine = new ContactInfoEngine(0);
        callback = new ContactEngineCallback(this);
        engine.setListener(callback);
    }
}
