/*
 * The owner side that VoiceSender relies on: an account id, a record file path, a start and end
 * range it reads and writes, and hooks for load finished and cancel.
 */
package com.obvalin.feiliao.datastruct;

public abstract interface VoiceHost
{
  public abstract void setStart(int start);

  public abstract void setEnd(int end);

  public abstract int getStart();

  public abstract int getEnd();

  public abstract long getAccountId();

  public abstract void onLoadFinished();

  public abstract void cancelRecord();

  public abstract String getRecordPath();
}
