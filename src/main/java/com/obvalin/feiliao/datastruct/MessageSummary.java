package com.obvalin.feiliao.datastruct;

/**
 * Plain summary holder. The protected constructor limits creation to subclasses and this package.
 * Every field stays 0 or null until set.
 */
public class MessageSummary
{
	private int type;
	private int subType;
	private int status;
	private int errorCode;
	private long pieceId;
	private long userId;
	private long dateTime;
	private String title;
	private String subtitle;
	private String imageUrl;
	private String description;
	private String url;
	private int version;
	private int unreadCount;
	private int index;
	
  protected MessageSummary() {}
  
  /**
   * Row index the store assigned to this piece.
   */
  public final int getIndex()
  {
    return this.index;
  }
  
  public final void setIndex(int index)
  {
    this.index = index;
  }
  
  public final int getType()
  {
    return this.type;
  }
  
  public final int getSubType()
  {
    return this.subType;
  }
  
  public final int getStatus()
  {
    return this.status;
  }
  
  public final int getErrorCode()
  {
    return this.errorCode;
  }
  
  /**
   * This class can only reset unreadCount. It has no setter or increment, so the value only ever
   * goes back to 0 here.
   */
  public final void resetUnreadCount()
  {
    this.unreadCount = 0;
  }
  
  public final int getUnreadCount()
  {
    return this.unreadCount;
  }
  
  public final long getPieceId()
  {
    return this.pieceId;
  }
  
  public final long getUserId()
  {
    return this.userId;
  }
  
  public final long getDateTime()
  {
    return this.dateTime;
  }
  
  public final String getTitle()
  {
    return this.title;
  }
  
  public final String getSubtitle()
  {
    return this.subtitle;
  }
  
  public final String getImageUrl()
  {
    return this.imageUrl;
  }
  
  public final String getDescription()
  {
    return this.description;
  }
  
  public final int getVersion()
  {
    return this.version;
  }
  
  public final String getUrl()
  {
    return this.url;
  }
  
  /**
   * All accessors are final, so subclasses cannot change how fields are read or written.
   */
  public final void setType(int type)
  {
    this.type = type;
  }
  
  public final void setSubType(int subType)
  {
    this.subType = subType;
  }
  
  public final void setStatus(int status)
  {
    this.status = status;
  }
  
  public final void setErrorCode(int errorCode)
  {
    this.errorCode = errorCode;
  }
  
  public final void setPieceId(long pieceId)
  {
    this.pieceId = pieceId;
  }
  
  public final void setUserId(long userId)
  {
    this.userId = userId;
  }
  
  public final void setDateTime(long dateTime)
  {
    this.dateTime = dateTime;
  }
  
  public final void setTitle(String title)
  {
    this.title = title;
  }
  
  public final void setSubtitle(String subtitle)
  {
    this.subtitle = subtitle;
  }
  
  public final void setImageUrl(String imageUrl)
  {
    this.imageUrl = imageUrl;
  }
  
  public final void setDescription(String description)
  {
    this.description = description;
  }
  
  /**
   * version is stored as given. No ordering or comparison against the current value is applied.
   */
  public final void setVersion(int version)
  {
    this.version = version;
  }
  
  public final void setUrl(String url)
  {
    this.url = url;
  }
}
