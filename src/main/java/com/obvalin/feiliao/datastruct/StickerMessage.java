/*
 * Sticker message of type 11 that carries only a sticker id string on top of BaseMessage.
 */
package com.obvalin.feiliao.datastruct;

public final class StickerMessage
	extends BaseMessage
{
	private String stickerId;
	
  public StickerMessage(ChatMessageList list)
  {
    super(list);
    this.setMessageType(11);
  }
  
  public String getStickerId()
  {
    return this.stickerId;
  }
  
  public void setStickerId(String stickId)
  {
    this.stickerId = stickId;
  }
}
