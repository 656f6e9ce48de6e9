package com.b.a.request;

import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

/**
 * Base of the invitation sent as a message (MessageInviteCallback). The four texts travel as they
 * are given; the answer is told as AbstractRequest tells it.
 */
public abstract class Messenger extends AbstractRequest
{
	// 短信邀请: 0x01, 13=0x76, 1 = id, 5-8 = the texts
	public final void send(long id, String first, String second, String third, String fourth)
	{
		MultiByteTag message = new MultiByteTag((byte) 0x01);

		message.add(new Value((byte) 0x0d, (byte) 0x76));
		message.add(new Value((byte) 0x01, id));
		message.add(new Value((byte) 0x05, first));
		message.add(new Value((byte) 0x06, second));
		message.add(new Value((byte) 0x07, third));
		message.add(new Value((byte) 0x08, fourth));

		session.sendRequest(message, this).send();
	}
}
