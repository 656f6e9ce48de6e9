/*
 * Callback set for a recording session: begin and end of the session, an audio message being sent,
 * its result and data, and updates or removals of messages.
 */
package com.obvalin.feiliao.datastruct;

/**
 * 录音回调.
 */
public abstract interface ChatSessionListener
{
  public abstract void onBegin();

  public abstract void onSent(AudioMessage audiomessage);

  public abstract void onResult(AudioMessage audiomessage, boolean result);

  public abstract void onData(AudioMessage audiomessage, byte[] data);

  public abstract void onUpdate(BaseMessage basemessage);

  public abstract void onEnd();

  public abstract void onRemove(BaseMessage basemessage);
}
