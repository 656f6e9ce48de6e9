/*
 * Plain holder for one piece's fields, with a getter and a setter for nearly every field and no
 * checks, defaults or side effects. Every accessor is final, so subclasses can add fields but
 * cannot change how these values are read or written.
 */
package com.obvalin.feiliao.datastruct;

/**
 * One piece (note) of the pieces table. The protected constructor limits creation to subclasses and this package.
 * Every field stays 0 or null until set.
 */
public class Piece
{
	private int contentType;
	private int pieceType;
	/**
	 * status and sendState are separate codes, each written only through its own setter.
	 */
	private int status;
	private int sendState;
	private long pieceId;
	private long userId;
	/**
	 * Stored as given, with no unit conversion or check in this class.
	 */
	private long dateTime;
	private String senderName;
	private String gender;
	private String province;
	private String content;
	private String url;
	/**
	 * Read through getOrigin and written only through setOrigin.
	 */
	private int origin;
	/**
	 * No setter exists; resetUnreadCount is the only method that assigns this field.
	 */
	private int unreadCount;
	private int index;
	
  protected Piece() {}
  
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
  
  public final int getContentType()
  {
    return this.contentType;
  }
  
  public final int getPieceType()
  {
    return this.pieceType;
  }
  
  public final int getStatus()
  {
    return this.status;
  }
  
  public final int getSendState()
  {
    return this.sendState;
  }
  
  /**
   * Sets the count to zero and leaves every other field unchanged.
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
  
  public final String getSenderName()
  {
    return this.senderName;
  }
  
  public final String getGender()
  {
    return this.gender;
  }
  
  public final String getProvince()
  {
    return this.province;
  }
  
  public final String getContent()
  {
    return this.content;
  }
  
  public final int getOrigin()
  {
    return this.origin;
  }
  
  public final String getUrl()
  {
    return this.url;
  }
  
  public final void setContentType(int contentType)
  {
    this.contentType = contentType;
  }
  
  public final void setPieceType(int pieceType)
  {
    this.pieceType = pieceType;
  }
  
  public final void setStatus(int status)
  {
    this.status = status;
  }
  
  public final void setSendState(int sendState)
  {
    this.sendState = sendState;
  }
  
  /**
   * Stored as given; two pieces may carry the same id, since nothing here checks it.
   */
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
  
  public final void setSenderName(String senderName)
  {
    this.senderName = senderName;
  }
  
  public final void setGender(String gender)
  {
    this.gender = gender;
  }
  
  public final void setProvince(String province)
  {
    this.province = province;
  }
  
  public final void setContent(String content)
  {
    this.content = content;
  }
  
  /**
   * origin is stored as given. No ordering or comparison against the current value is applied.
   */
  public final void setOrigin(int origin)
  {
    this.origin = origin;
  }
  
  public final void setUrl(String url)
  {
    this.url = url;
  }
}
