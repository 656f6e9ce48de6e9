/*
 * Daily repeating timer task queued by AdScheduler.start for one slot; each run passes that slot
 * to selectPeriodAndStart to begin rotation.
 */
package com.obvalin.feiliao.adschedule;

import com.obvalin.feiliao.datastruct.ad.TimeRange;

import java.util.TimerTask;

/**
 * 每天在时段开始时刻触发的任务<br/>
 * 负责桥接到scheduler<br/>
 */
final class SlotTask extends TimerTask {
	final AdScheduler scheduler;
	TimeRange slot;

	SlotTask(AdScheduler scheduler, TimeRange slot) {
		this.scheduler = scheduler;
		this.slot = slot;
	}

	@Override
	public final void run() {
		AdScheduler.selectPeriodAndStart(scheduler, slot);
	}
}
