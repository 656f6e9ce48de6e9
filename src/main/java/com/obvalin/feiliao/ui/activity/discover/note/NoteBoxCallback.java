/*
 * Listens for message-cache events on behalf of the note box screen. Only content changes and
 * error messages act: each posts a Runnable to the activity's handler. RefreshTask reloads the
 * note list and ErrorToastTask toasts the text. Every other callback is empty, so those events
 * leave the screen unchanged.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import com.obvalin.feiliao.cache.MessageListener;

final class NoteBoxCallback implements MessageListener
{
    final NoteBoxActivity activity;

    NoteBoxCallback(NoteBoxActivity noteBoxActivity)
    {
        this.activity = noteBoxActivity;
    }

    @Override
    public final void onListChanged()
    {
        
    }

    @Override
    public final void onItemAdded(int type)
    {
        
    }

    @Override
    public final void onMessageSent(long messageId)
    {
        
    }

    @Override
    public final void onMessageFinished(String request)
    {
        
    }

    @Override
    public final void onMessageSaved()
    {
        
    }

    @Override
    public final void onTextUpdated(String text)
    {
        
    }

    /**
     * Work is posted to the handler, so view updates run on that handler's thread whichever thread
     * delivers the callback.
     */
    @Override
    public final void onContentChanged()
    {
        this.activity.handler.post(new RefreshTask(this));
    }

    @Override
    public final void onErrorMessage(String errorMessage)
    {
        // Each error posts its own task carrying its message, so two errors in a row give two
        // toasts.
        this.activity.handler.post(new ErrorToastTask(this,errorMessage));
    }

    @Override
    public final void onProgressUpdate()
    {
        
    }

    @Override
    public final void onFileUpdated(String localpath)
    {
        
    }

    @Override
    public final void onCleared()
    {
        
    }
}
