/*
 * Message of type 1 carrying one long value; the field is package-visible, so code in this package
 * can set it directly.
 */
package com.obvalin.feiliao.datastruct;

public final class ValueMessage
	extends BaseMessage
{
	long value;
	
  public ValueMessage(ChatMessageList messageList)
  {
    super(messageList);
    this.setMessageType(1);
  }
  
  public long getValue()
  {
    return this.value;
  }
  
  public void setValue(long value)
  {
    this.value = value;
  }
}
