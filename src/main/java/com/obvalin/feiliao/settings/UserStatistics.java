/*
 * Keeps per-account message counts and traffic totals in a PreferenceHelper named by the account.
 * load reads every counter, reset zeroes them all and rewrites every key, and resetToday starts a
 * new day for the daily fields. The StatisticsCollector created in the constructor is exposed as
 * listener, and it increments these public fields in place and writes each changed key. So load
 * should run before it reports, or stored counts are overwritten starting from zero. The scratch
 * counters are loaded and reset but never raised by that collector.
 */
package com.obvalin.feiliao.settings;

import android.content.Context;

import com.obvalin.feiliao.utils.system.PreferenceHelper;

/**
 * 用户统计数据 ， 保存发送，接收图片，视频等相关数据的 统计
 */
public final class UserStatistics extends BaseSettings {
	/**
	 * Both defaults are taken once when the class is loaded, so every instance in the process
	 * shares the same fallback time. load compares startDate against this value to detect a first
	 * run.
	 */
	private static final long DEFAULT_START_DATE = System.currentTimeMillis();
	private static final long DEFAULT_TODAY_DATE = System.currentTimeMillis();

	public long sendMsgCount ; // 发送消息数量
	public long receiveMsgCount ;
	public long sendImageCount ;
	public long receiveImageCount ;
	public long sendAudioCount ;
	public long receiveAudioCount ;
	public long sendVideoCount ;
	public long receiveVideoCount ;
	public long sendFileCount ;
	public long receiveFileCount ;
	public long sendLocationCount ;
	public long receiveLocationCount ;
	public long sendScratchCount ;
	public long receiveScratchCount ;
	public long sendKissCount ;
	public long receiveKissCount ;
	public long sendCardCount ;
	public long receiveCardCount ;

	/**
	 * Daily send and receive flow, cleared by resetToday; StatisticsCollector never adds to them.
	 */
	public long todaySendFlow ;
	public long todayReceiveFlow ;

	public long allSendRate ;
	public long allReceiveRate ;

	public long todaySendCount ;
	public long todayReceiveCount ;

	/**
	 * Daily traffic split by network, added to by StatisticsCollector.onFlow. resetToday does not
	 * clear this pair.
	 */
	public long todayMobileFlow ;
	public long todayWifiFlow ;

	public long totalMobileFlow ;
	public long totalWifiFlow ;

	public long startDate ;
	public long todayDate ;
	/**
	 * Set to the collector in the constructor, so callers report events to it rather than changing
	 * counts themselves.
	 */
	public StatisticsObserver listener;
	String account;
	PreferenceHelper prefs;

	public UserStatistics(Context context, String account) {
		this.listener = new StatisticsCollector(this);
		this.account = account;
		prefs = new PreferenceHelper(context,
				this.account);
	}

	public final void load() {
		// Each counter is read with 0 as its fallback.
		this.todaySendFlow = this.prefs.getLong("USER_TODAY_SEND_FLOW", 0);
		this.todayReceiveFlow = this.prefs.getLong("USER_TODAY_RECEIVE_FLOW", 0);

		this.sendMsgCount = this.prefs.getLong("USER_SEND_MSG_COUNT", 0);
		this.receiveMsgCount = this.prefs.getLong("USER_RECEIVE_MSG_COUNT", 0);

		this.sendImageCount = this.prefs.getLong("USER_SEND_IMAGE_COUNT", 0);
		this.receiveImageCount = this.prefs.getLong("USER_RECEIVE_IMAGE_COUNT",
				0);
		this.sendAudioCount = this.prefs.getLong("USER_SEND_AUDIO_COUNT", 0);
		this.receiveAudioCount = this.prefs.getLong("USER_RECEIVE_AUDIO_COUNT",
				0);
		this.sendVideoCount = this.prefs.getLong("USER_SEND_VIDEO_COUNT", 0);
		this.receiveVideoCount = this.prefs.getLong("USER_RECEIVE_VIDEO_COUNT",
				0);
		this.sendFileCount = this.prefs.getLong("USER_SEND_FILE_COUNT", 0);
		this.receiveFileCount = this.prefs.getLong("USER_RECEIVE_FILE_COUNT", 0);
		this.sendLocationCount = this.prefs.getLong("USER_SEND_LOCATION_COUNT",
				0);
		this.receiveLocationCount = this.prefs.getLong(
				"USER_RECEIVE_LOCATION_COUNT", 0);
		this.sendScratchCount = this.prefs.getLong("USER_SEND_SCRACH_COUNT", 0);
		this.receiveScratchCount = this.prefs.getLong(
				"USER_RECEIVE_SCRACH_COUNT", 0);

		this.sendKissCount = this.prefs.getLong("USER_SEND_KISS_COUNT", 0);
		this.receiveKissCount = this.prefs.getLong("USER_RECEIVE_KISS_COUNT", 0);

		this.sendCardCount = this.prefs.getLong("USER_SEND_CARD_COUNT", 0);
		this.receiveCardCount = this.prefs.getLong("USER_RECEIVE_CARD_COUNT", 0);

		this.allSendRate = this.prefs.getLong("USER_ALL_SEND_RATE", 0);
		this.allReceiveRate = this.prefs.getLong("USER_ALL_RECEIVE_RATE", 0);

		this.todaySendCount = this.prefs.getLong("USER_TODAY_SEND_COUNT", 0);
		this.todayReceiveCount = this.prefs.getLong("USER_TODAY_RECEIVE_COUNT",
				0);

		this.todayMobileFlow =  this.prefs.getLong("USER_TODAY_MOBILE", 0);
		this.todayWifiFlow = this.prefs.getLong("USER_TODAY_WIFI", 0);

		this.totalMobileFlow =  this.prefs.getLong("USER_TOTAL_MOBILE", 0);
		this.totalWifiFlow = this.prefs.getLong("USER_TOTAL_WIFI", 0);

		this.startDate =  this.prefs.getLong("USER_START_DATE",
				DEFAULT_START_DATE);
		this.todayDate =  this.prefs.getLong("USER_TODAY_DATE",
				DEFAULT_TODAY_DATE);

		// When startDate equals the class-load default, it is written back so the first-use date
		// stays fixed across runs instead of moving to each new class-load time. todayDate is not
		// written here, so it keeps its fallback until resetToday or reset stores it.
		if (this.startDate == DEFAULT_START_DATE) {
			this.prefs.putLong2("USER_START_DATE", this.startDate);
		}
	}

	/**
	 * Clears every counter and both flow groups, moves startDate to now and writes all of them.
	 * todayDate keeps its value and is rewritten unchanged, so the next report on another day
	 * still triggers resetToday.
	 */
	public final void reset() {
		this.sendMsgCount = 0;
		this.receiveMsgCount = 0;

		this.sendImageCount = 0;
		this.receiveImageCount = 0;
		this.sendAudioCount = 0;
		this.receiveAudioCount = 0;
		this.sendVideoCount = 0;
		this.receiveVideoCount = 0;
		this.sendFileCount = 0;
		this.receiveFileCount = 0;
		this.sendLocationCount = 0;
		this.receiveLocationCount = 0;
		this.sendScratchCount = 0;
		this.receiveScratchCount = 0;

		this.sendKissCount = 0;
		this.receiveKissCount = 0;
		this.sendCardCount = 0;
		this.receiveCardCount = 0;

		this.todaySendFlow = 0;
		this.todayReceiveFlow = 0;
		this.allSendRate = 0;
		this.allReceiveRate = 0;
		this.todaySendCount = 0;
		this.todayReceiveCount = 0;

		this.todayMobileFlow = 0;
		this.todayWifiFlow = 0;
		this.totalMobileFlow = 0;
		this.totalWifiFlow = 0;

		this.startDate = System.currentTimeMillis();

		this.prefs.putLong2("USER_TODAY_SEND_FLOW",
				this.todaySendFlow);
		this.prefs.putLong2("USER_TODAY_RECEIVE_FLOW",
				this.todayReceiveFlow);

		this.prefs.putLong2("USER_SEND_MSG_COUNT", this.sendMsgCount);
		this.prefs.putLong2("USER_RECEIVE_MSG_COUNT", this.receiveMsgCount);

		this.prefs.putLong2("USER_SEND_IMAGE_COUNT", this.sendImageCount);
		this.prefs.putLong2("USER_RECEIVE_IMAGE_COUNT", this.receiveImageCount);
		this.prefs.putLong2("USER_SEND_AUDIO_COUNT", this.sendAudioCount);
		this.prefs.putLong2("USER_RECEIVE_AUDIO_COUNT", this.receiveAudioCount);
		this.prefs.putLong2("USER_SEND_VIDEO_COUNT", this.sendVideoCount);
		this.prefs.putLong2("USER_RECEIVE_VIDEO_COUNT", this.receiveVideoCount);
		this.prefs.putLong2("USER_SEND_FILE_COUNT", this.sendFileCount);
		this.prefs.putLong2("USER_RECEIVE_FILE_COUNT", this.receiveFileCount);
		this.prefs.putLong2("USER_SEND_LOCATION_COUNT", this.sendLocationCount);
		this.prefs.putLong2("USER_RECEIVE_LOCATION_COUNT", this.receiveLocationCount);
		this.prefs.putLong2("USER_SEND_SCRACH_COUNT", this.sendScratchCount);
		this.prefs.putLong2("USER_RECEIVE_SCRACH_COUNT", this.receiveScratchCount);

		this.prefs.putLong2("USER_SEND_KISS_COUNT", this.sendKissCount);
		this.prefs.putLong2("USER_RECEIVE_KISS_COUNT", this.receiveKissCount);

		this.prefs.putLong2("USER_SEND_CARD_COUNT", this.sendCardCount);
		this.prefs.putLong2("USER_RECEIVE_CARD_COUNT", this.receiveCardCount);

		this.prefs.putLong2("USER_ALL_SEND_RATE", this.allSendRate);
		this.prefs.putLong2("USER_ALL_RECEIVE_RATE", this.allReceiveRate);

		this.prefs.putLong2("USER_TODAY_SEND_COUNT", this.todaySendCount);
		this.prefs.putLong2("USER_TODAY_RECEIVE_COUNT", this.todayReceiveCount);
		
		this.prefs.putLong2("USER_TODAY_MOBILE", this.todayMobileFlow);
		this.prefs.putLong2("USER_TODAY_WIFI", this.todayWifiFlow);
		
		this.prefs.putLong2("USER_TOTAL_MOBILE", this.totalMobileFlow);
		this.prefs.putLong2("USER_TOTAL_WIFI", this.totalWifiFlow);

		this.prefs.putLong2("USER_START_DATE",
				this.startDate);
		this.prefs.putLong2("USER_TODAY_DATE", this.todayDate);
	}

	/**
	 * Adds the eight sent-message counters and leaves out the scratch count; for example, 5 texts,
	 * 2 images and 1 card give 8.
	 */
	public final long getTotalSendCount() {
		return this.sendImageCount + this.sendMsgCount + this.sendAudioCount
				+ this.sendFileCount + this.sendVideoCount + this.sendCardCount
				+ this.sendKissCount + this.sendLocationCount;
	}

	/**
	 * Starts a new day and persists todayDate together with the cleared flows and counts.
	 */
	public final void resetToday() {
		// Only the daily send and receive flows and counts are cleared; the daily Wi-Fi and mobile
		// flows and every total keep their values.
		this.todaySendFlow = 0;
		this.todaySendCount = 0;
		this.todayReceiveCount = 0;
		this.todayReceiveFlow = 0;
		// StatisticsCollector compares this new todayDate with the current time, so later reports
		// on the same day add to it without resetting.
		this.todayDate = System.currentTimeMillis();
		this.prefs.putLong2("USER_TODAY_SEND_FLOW", this.todaySendFlow);
		this.prefs.putLong2("USER_TODAY_RECEIVE_FLOW", this.todayReceiveFlow);
		this.prefs.putLong2("USER_TODAY_SEND_COUNT", this.todaySendCount);
		this.prefs.putLong2("USER_TODAY_RECEIVE_COUNT", this.todayReceiveCount);
		this.prefs.putLong2("USER_TODAY_DATE",
				this.todayDate);
	}
}
