package com.b.a.request.model;

import java.util.LinkedList;

/**
 * 提供分析成功的列表
 */

public interface ResultCallback
{
	/** 请求返回后得到的结果	*/
	public void onResult(long cursor, LinkedList list);
}
