/*
 * Receives ChatListManager outcomes; middle is false from onMessage and true from onList.
 */
package com.obvalin.feiliao.cache;

public abstract interface FetionRequestListener
{
  public abstract void onResult(boolean middle, String business);

  public abstract void onFailure(boolean middle, String business);
}
