/*
 * One-shot timer task for a single rotation step; its run calls AdScheduler.advancePeriod, which
 * may queue the next PeriodTask.
 */
package com.obvalin.feiliao.adschedule;

import java.util.TimerTask;

/**
	 * 调度时间段内任务<br/>
	 * 负责桥接到scheduler<br/>
	 * 在一天内间隔一段时间轮播广告<br/>
	 */
final class PeriodTask extends TimerTask {
		final AdScheduler scheduler;
		int taskId;
		
		public PeriodTask(AdScheduler scheduler,int taskId) {
			this.scheduler=scheduler;
			this.taskId=taskId;
		}

		@Override
		public final void run() {
			AdScheduler.advancePeriod(scheduler);
		}
	}
