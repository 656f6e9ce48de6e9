/*
 * Rotates ad records to an AdListener according to a RecordList plan of SessionState periods, each
 * with daily TimeRange slots and a record list. init must run before start. start queues a daily
 * SlotTask for each slot of every period that has not expired, then tries to begin rotation at
 * once if a period is live now. Rotation is a chain of one-shot PeriodTasks: each calls
 * advancePeriod, which steps currentIndex, queues the next task and notifies the listener, or
 * sends null and ends the chain once the period or slot is no longer live. timer, currentPeriod
 * and currentIndex are shared with the timer thread.
 */
package com.obvalin.feiliao.adschedule;

import com.obvalin.feiliao.datastruct.ad.RecordList;
import com.obvalin.feiliao.datastruct.ad.SessionState;
import com.obvalin.feiliao.datastruct.ad.SyncRecord;
import com.obvalin.feiliao.datastruct.ad.TimeRange;
import com.obvalin.feiliao.utils.misc.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * 广告调度器<br/>
 * 负责按时间段轮播广告<br/>
 */
public final class AdScheduler {

	static int taskCounter = 0;

	List periods;
	Timer timer;
	private RecordList plan;

	SessionState currentPeriod;// 正在展示的时间段
	int currentIndex;// 当前展示项的下标
	/**
	 * 86,400,000 ms: the repeat period of each SlotTask and the one-day push for a slot start that
	 * has already passed.
	 */
	private long dayMillis = 24 * 60 * 60 * 1000;

	// 此时此刻需要显示的对象发生改变的时候触发此事件
	AdListener listener;
	
	{
		timer = new Timer(true);
	}

	/**
	 * 广告调度初始化
	 * @param arg 初始化需要的参数
	 */
	public final void init(Object[] arg) {
		// Replaces the initializer's Timer, so a stopped scheduler gets a live daemon Timer again;
		// arg[0] must be the RecordList plan.
		timer = new Timer(true);
		//设置计划对象
		plan = (RecordList) arg[0];
	
		//设置时间段列表
		periods = plan.getItems();
		
		//设置当前时间段
		currentPeriod = null;
		
		//设置当前需要展示项的下标
		currentIndex = -1;
	}

	/**
	 * 设置广告更新的监听对象
	 * @param listener 监听对象
	 */
	public final void setListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * 广告调度开始
	 */
	public final void start() {
			
		// 以挂载进来的时间段为基准设置计划
		for (int i = 0; i < periods.size(); i++) {
			SessionState period = (SessionState) periods.get(i);
			System.out.println("beginDate:" + DateUtils.formatDateTime(period.getTotalBytes()));
			System.out.println("endDate:" + DateUtils.formatDateTime(period.getDoneBytes()));
			// 如果有效期尚未结束
			if (DateUtils.startOfDay(new Date()) <= period.getDoneBytes()) {
				List<TimeRange> slots = period.getPendingItems();
				// 为该时间段中的每个时段安排每天重复的任务(时间段调度)
				for (int j = 0; j < slots.size(); j++) {
					TimeRange slot = (TimeRange) slots.get(j);
					long startMillis = slot.getThird();// 开始时间
					Calendar cd = Calendar.getInstance();
					cd.set(Calendar.HOUR_OF_DAY, 0);
					cd.set(Calendar.SECOND, 0);
					cd.set(Calendar.MINUTE, 0);
					cd.set(Calendar.MILLISECOND, 0);

					Date date = new Date();
					// getThird is an offset from local midnight. With 28,800,000 ms the first run
					// is today at 08:00, or, if it is already 10:00, tomorrow at 08:00; after that
					// it runs every dayMillis.
					date.setTime(startMillis + cd.getTimeInMillis());
					// 今天的开始时刻已过，则推迟到明天
					if (date.before(new Date())) {
						long nextBegin = date.getTime() + dayMillis;
						date.setTime(nextBegin);
					}

					/*
					 * date指明第一个任务开始的第一个时间，之后每天的同样时刻会重复执行这个任务（在时间段调度）
					 */
					timer.schedule(new SlotTask(this,slot), date, dayMillis);
				}
			}
		}
		
		// 选择合适的会话
		// 选择不为空的时间段
		SessionState bestPeriod = findActivePeriod();
		if (bestPeriod != null) {
			currentPeriod = bestPeriod;
			startDisplay();
		}
	
	}// end start

	/**
	 * 广告调度停止
	 */
	public final synchronized void stop() {
		// Shares the scheduler lock with advancePeriod and selectPeriodAndStart, so once timer is
		// null their locked blocks queue nothing more.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		timer = null;
	}

	// *********************************************************私有函数*****************************

	/**
	 * 查找当前生效且有可展示项的时间段（在轮播调度）
	 * 
	 * @return 调度会话
	 */
	private SessionState findActivePeriod() {
		// Returns the first period in plan order that is valid today, has a slot covering now and
		// has at least one record; otherwise returns null.
		long now = DateUtils.millisSinceMidnight();
		for (int i = 0; i < periods.size(); i++) {
			SessionState period = (SessionState) periods.get(i);
			// 判断是不是今天有效
			if (isPeriodActive(period, DateUtils.startOfDay(new Date()))) {
				// 当前时刻是否落在该时间段的某个时段内
				boolean isActive = hasActiveSlot(period, now);
				// 只返回有可展示项的时间段
				if (isActive && period.getDoneItems() != null && period.getDoneItems().size() > 0) {
					return period;
				}
			}
		}
		return null;
	}

	/**
	 * 判断当前时刻是否落在该时间段的某个时段内
	 * 
	 * @param period
	 * @return
	 */
	static boolean hasActiveSlot(SessionState period, long now) {
		boolean isHit = false;
		List<TimeRange> slots = period.getPendingItems();
		for (int i = 0; i < slots.size(); i++) {
			TimeRange slot = (TimeRange) slots.get(i);
			// Bounds are exclusive: now equal to the slot start does not match.
			if (slot.getThird() < now && now < slot.getFourth()) {
				isHit = true;
				break;
			}
		}
		return isHit;
	}

	/**
	 * 判断指定的时间段对象在指定日期是否处于有效期内
	 * @param period
	 *            指定的时间段对象
	 * @return 是否当前有效
	 */
	static boolean isPeriodActive(SessionState period,long now) {
		if (period != null) {
			long beginMillis = period.getTotalBytes();
			long endMillis = period.getDoneBytes();
			// Both ends are inclusive; callers pass today's start of day, not the current time.
			return now >= beginMillis && now <= endMillis;
		}
		return false;
	}

	/**
	 * 显示适当的时间段
	 */
	final void startDisplay() {
		// With an empty list or a null first record, nothing is scheduled and rotation stays
		// stopped. Otherwise the next step runs after getRetryCount() seconds, e.g. 5 gives 5000
		// ms, and record 0 is shown now.
		if (currentPeriod.getDoneItems().size()<=0) {
			return;
		}
		if (currentPeriod.getDoneItems().get(0)==null) {
			return;
		}
		// 安排下一次轮播并立即显示第一项
		timer.schedule(new PeriodTask(this,taskCounter++), currentPeriod.getRetryCount() * 1000L);
		currentIndex = 0;
		setDisplayState(DisplayState.DISPLAY);
	}

	/**
	 * 将显示状态通知监听者（在轮播调度）
	 * 
	 * @param state
	 */
	private void setDisplayState(DisplayState state) {
		if (listener != null) {
			if (state == DisplayState.DISPLAY) {
				listener.onAdChanged((SyncRecord) currentPeriod.getDoneItems().get(currentIndex));
			} else {
				listener.onAdChanged(null);
			}
		}
	}

	/**
	 * 推进调度到下一个广告
	 * 
	 * @param scheduler
	 */
	static void advancePeriod(AdScheduler scheduler) {
		long now = DateUtils.millisSinceMidnight();
		// 判断当前时间段是否仍然有效
		if (isPeriodActive(scheduler.currentPeriod,DateUtils.startOfDay(new Date()))&&hasActiveSlot(scheduler.currentPeriod, now)) {
			// Wraps around: with 3 records, index 2 goes back to 0.
			if (scheduler.currentIndex < scheduler.currentPeriod.getDoneItems().size() - 1) {
				scheduler.currentIndex++;
			} else {
				scheduler.currentIndex = 0;
			}
			// Uses the same lock as stop, so in this branch a task that fires after stop neither
			// reschedules nor notifies.
			synchronized (scheduler) {
				if (scheduler.timer != null) {
					scheduler.timer.schedule(new PeriodTask(scheduler,taskCounter++), scheduler.currentPeriod.getRetryCount() * 1000L);// 广告切换的间隔~
					scheduler.setDisplayState(DisplayState.DISPLAY);
				}
			}
		} else {
			// No PeriodTask is queued, so rotation ends until a SlotTask restarts it.
			scheduler.setDisplayState(DisplayState.INVISIBLE);
		}
	}// advancePeriod

	/**
	 * 选择时段所属的时间段并开始轮播(时间段调度)
	 * 
	 * @param scheduler
	 * @param slot
	 */
	static void selectPeriodAndStart(AdScheduler scheduler, TimeRange slot) {
		if (scheduler.timer != null) {
			long startTime = slot.getSecond();
			// 活动时间段(日)
			for (int i = 0; i < scheduler.periods.size(); i++) {
				SessionState period = (SessionState) scheduler.periods.get(i);
				// Matches the slot's getSecond against each period's getBeginTime; with no match,
				// currentPeriod keeps its old value, which may be null.
				if (period.getBeginTime() == startTime) {
					scheduler.currentPeriod = period;
					break;
				}
			}
			synchronized (scheduler) {
				// isPeriodActive returns false for null, so no rotation starts when no period was
				// ever chosen.
				if (scheduler.timer != null && isPeriodActive(scheduler.currentPeriod, DateUtils.startOfDay(new Date()))) {
					scheduler.startDisplay();//开始时间轮播调度
				}
			}
		}
	}

	public static void doNothing() {
		
	}
}
