/*
 * Holds a user's id, name, avatar and signature, read from Batch headers 0x01 to 0x04 in that
 * order. The no-arg constructor leaves the strings null and the id 0.
 */
package com.b.a.request.model;

import com.obdavio.transaction.codec.Batch;

/**
 *  用户信息
 */

public final class UserInfo
{
	/** 头像	*/
	String avatar;
	/** 用户id	*/
	long userId;
	/** 用户昵称	*/
	String name;
	/** 签名	*/
	String signature;

	/** 初始化默认实例	*/
	public UserInfo()
	{
	}

	/** 从结构数据中实例化	*/
	public UserInfo(Batch packet)
	{
		userId = packet.getHeader(((byte) 0x01)).getLong();
		name = packet.getHeader(((byte) 0x02)).getString();
		avatar = packet.getHeader(((byte) 0x03)).getString();
		signature = packet.getHeader(((byte) 0x04)).getString();
	}

	/** 方法	获取用户名	*/
	public final String getName()
	{
		return name;
	}

	/** 方法	获取头像	*/
	public final String getAvatar()
	{
		return avatar;
	}

	/** 方法	获取用户id	*/
	public final long getUserId()
	{
		return userId;
	}

	/** 方法	获取签名	*/
	public final String getSignature()
	{
		return signature;
	}
}
