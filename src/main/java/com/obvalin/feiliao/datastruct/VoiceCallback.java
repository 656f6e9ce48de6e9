/*
 * Success-or-failure result that VoiceSender reports for an upload, a download or a removal.
 */
package com.obvalin.feiliao.datastruct;

public abstract interface VoiceCallback
{
  public abstract void onSuccess();

  public abstract void onFailure();
}
