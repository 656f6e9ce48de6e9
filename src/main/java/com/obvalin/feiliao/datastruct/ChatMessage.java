/*
 * Holder for one item's fields plus two request paths: enqueue passes msgId and the raw targetId
 * to a UrlTokenRequest whose callback comes from addListener, while accept and reject ask a
 * DetailRequester for a summary or a cancel. targetId is kept as a string and parsed to a long on
 * each accept or reject. The four result callbacks look up the robot by msgId, so setMsgId must be
 * called before accept or reject so that results go to the right robot.
 */
package com.obvalin.feiliao.datastruct;

import com.app.client.request.items.DetailRequester;
import com.app.client.request.items.ItemInfo;
import com.app.client.request.items.SummaryListener;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.utils.misc.StringUtils;

/**
 * Message built from an ItemInfo. It is its own summary callback, so every summary or cancel
 * result is reported to the robot whose id is msgId (RobotInfo.notifyVoiceEvent).
 */
public final class ChatMessage
implements SummaryListener
{
  private long msgId;
  private String sender;
  private long serverTime;
  private long statusCode;
  private long flags;
  private String targetId;
  private long timestamp;
  private String title;
  private String content;
  private String extra;
  /**
   * Sends summary and cancel requests; accept and reject register this message as its callback
   * before each request.
   */
  private DetailRequester dispatcher;
  /**
   * Sends token requests; its callback is whatever was last passed to addListener.
   */
  private UrlTokenRequest queue;
  
  public ChatMessage()
  {
    this.dispatcher = new DetailRequester();
    this.queue = new UrlTokenRequest();
  }
  
  public void enqueue()
  {
    // targetId is passed unparsed here, unlike accept and reject.
    this.queue.request(this.msgId, this.targetId);
  }
  
  public void accept()
  {
    try
    {
      // A null or non-numeric targetId throws here, and the catch swallows it, so no request is
      // sent and no callback fires.
      long targetId = Long.parseLong(this.targetId);
      // a target id of 0 falls back to the message's own id
      if (targetId == 0L)
      {
        // The callback is set before the request so that the result reaches this message's
        // callbacks.
        this.dispatcher.setCallback(this);
        this.dispatcher.requestSummary(this.msgId);
      }
      else
      {
        this.dispatcher.setCallback(this);
        this.dispatcher.requestSummary(targetId);
      }
    }
    catch (Exception e) {}
  }
  
  public void reject()
  {
    try
    {
      // Same parsing and fallback to msgId as accept, but a cancel is requested instead of a
      // summary.
      long targetId = Long.parseLong(this.targetId);
      if (targetId == 0L)
      {
        this.dispatcher.setCallback(this);
        this.dispatcher.requestCancel(this.msgId);
      }
      else
      {
        this.dispatcher.setCallback(this);
        this.dispatcher.requestCancel(targetId);
      }
    }
    catch (Exception e)
    {
    	
    }
  }
  
  @Override
  public void onSummaryOk()
  {
    // The second argument is true for summary results and false for cancel results; success passes
    // 16 and failure passes 2.
    AppCore.getInstance().getRobotManager().findItemById(this.msgId).notifyVoiceEvent(16L, true, "");
  }
  
  @Override
  public void onSummaryFailed()
  {
    AppCore.getInstance().getRobotManager().findItemById(this.msgId).notifyVoiceEvent(2L, true, "");
  }
  
  @Override
  public void onCancelFailed()
  {
    AppCore.getInstance().getRobotManager().findItemById(this.msgId).notifyVoiceEvent(2L, false, "");
  }
  
  @Override
  public void onCancelOk()
  {
    AppCore.getInstance().getRobotManager().findItemById(this.msgId).notifyVoiceEvent(16L, false, "");
  }
  
  /**
   * Copies every field except msgId, which must be set separately with setMsgId. The item's
   * values go in tag order: 1 id, 2 sender, 3 flags, 4 status, 5 server time, 6 target, 7
   * content, 9 extra; the title repeats tag 2.
   */
  public void fillFrom(ItemInfo item)
  {
    this.timestamp = item.getId();
    this.sender = item.getTitle();
    this.flags = item.getStartTime();
    this.statusCode = item.getEndTime();
    this.serverTime = item.getQuantity();
    this.targetId = item.getImageUrl();
    this.content = item.getSubtitle();
    this.title = item.getTitle();
    this.extra = item.getAddress();
  }
  
  public void addListener(ResultCallback listener)
  {
    this.queue.setCallback(listener);
  }
  
  public long getMsgId()
  {
    return this.msgId;
  }
  
  public long getTimestamp()
  {
    return this.timestamp;
  }
  
  public String getTitle()
  {
    return this.title;
  }
  
  public String getSender()
  {
    return this.sender;
  }
  
  public long getServerTime()
  {
    return this.serverTime;
  }
  
  public long getStatus()
  {
    return this.statusCode;
  }
  
  public long getFlags()
  {
    return this.flags;
  }
  
  public String getTargetId()
  {
    return this.targetId;
  }
  
  public boolean hasContent()
  {
    // False for null or blank content.
    return !StringUtils.isBlank(this.content);
  }
  
  public String getContent()
  {
    return this.content;
  }
  
  public boolean isPending()
  {
    // Status 100 or 101 counts as pending, so a message for which isFailed is true is also
    // pending.
    return (this.statusCode == 100L) || (this.statusCode == 101L);
  }
  
  public boolean isFailed()
  {
    return this.statusCode == 101L;
  }
  
  public String getExtra()
  {
    return this.extra;
  }
  
  public void setMsgId(long msgId)
  {
    this.msgId = msgId;
  }

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public void setStatus(long status) {
		this.statusCode = status;
	}

	public void setFlags(long flags) {
		this.flags = flags;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
