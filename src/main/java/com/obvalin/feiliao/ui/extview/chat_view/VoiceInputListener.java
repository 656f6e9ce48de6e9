/*
 * Two-step callback for the start and stop of a voice input.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

public interface VoiceInputListener
{
  public abstract void onVoiceStart();

  public abstract void onVoiceStop();
}
