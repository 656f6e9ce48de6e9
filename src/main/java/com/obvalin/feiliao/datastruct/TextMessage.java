/*
 * Text message of type 2 whose sending runs through a RemoteSession. On success, failure and
 * rejection the session's token is copied into the message before the status changes; failure and
 * rejection set status 4 and hand the message to PendingMessageQueue. onSendWaiting tells a chat
 * listener the exchange has ended, for type-1 sessions only. setTransfer must be called before any
 * callback that reads the token or sets the offset.
 */
package com.obvalin.feiliao.datastruct;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.engine.PendingMessageQueue;
import com.obvalin.feiliao.settings.MessageType;
import com.b.a.transfer.RemoteSession;
import com.b.a.transfer.StageCallback;

public final class TextMessage
 extends BaseMessage
 implements StageCallback
{
  private RemoteSession transfer;
  
  public TextMessage(ChatMessageList messageList)
  {
    super(messageList);
    this.setMessageType(2);
  }
  
  @Override
  public void onSendSucceeded()
  {
    this.setToken(this.transfer.getToken());
    this.setStatus(2);
    this.refresh();
    AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.text, true);
  }
  
  @Override
  public void onSendFailed()
  {
    this.setToken(this.transfer.getToken());
    this.setStatus(4);
    this.refresh();
    PendingMessageQueue.getInstance().enqueue(this);
  }
  
  @Override
  public void onPrepareSend()
  {
    Contact contact = AppCore.getInstance().getSyncManager().findContactById(this.getPeerId());
    // The peer's contact id becomes the offset, or 0 when no contact is found.
    long offset = contact != null ? contact.getContactId() : 0L;
    this.transfer.setOffset(offset);
  }
  
  @Override
  public void onSendWaiting()
  {
    if ((this.getSession() != null) && (this.getSession().getType() == 1))
    {
      ChatSession session = (ChatSession)this.getSession();
      if (session.getListener() != null) {
        session.getListener().onEnd();
      }
    }
  }
  
  @Override
  public void onSendRejected()
  {
    this.setToken(this.transfer.getToken());
    this.setStatus(4);
    this.refresh();
    PendingMessageQueue.getInstance().enqueue(this);
  }
  
  public void acknowledge(long[] ids)
  {
    // Does nothing when no transfer has been set.
    if (this.transfer != null) {
      this.transfer.sendTextBatch(ids);
    }
  }
  
  public RemoteSession getTransfer()
  {
    return this.transfer;
  }
  
  public void setTransfer(RemoteSession transfer)
  {
    this.transfer = transfer;
  }
}
