package com.obvalin.feiliao.adschedule;

import com.obvalin.feiliao.datastruct.ad.SyncRecord;

/**
 * 广告监听器<br/>
 * 决定当前需要显示哪个广告<br/>
 */
public interface AdListener {
	/**
	 * 当广告更新的时候
	 * @param record 准备展示的广告，不显示时为null
	 */
	void onAdChanged(SyncRecord record);
}
