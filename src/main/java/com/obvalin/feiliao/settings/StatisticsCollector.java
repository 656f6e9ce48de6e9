/*
 * Observer created by UserStatistics that updates its owner's counters as traffic and messages are
 * reported, writing each changed counter to the owner's preferences at once. onFlow splits amounts
 * between Wi-Fi and mobile by the network type in AppCore.networkStatus. onMessage counts sent or
 * received messages per MessageType code.
 */
package com.obvalin.feiliao.settings;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.utils.misc.DateUtils;

final class StatisticsCollector implements StatisticsObserver {
	final UserStatistics owner;

	StatisticsCollector(UserStatistics userStatistics) {
		this.owner = userStatistics;
	}

	@Override
	public final void onFlow(int flow) {
		// Type 2 adds to the Wi-Fi counters and type 1 to the mobile counters; any other type
		// drops the amount without recording it.
		if (AppCore.networkStatus.getType() == 2) {
			// If todayDate is not on the same day as now, resetToday first stamps a new todayDate
			// and clears the daily send and receive figures, and then the amount is added.
			if (DateUtils.isSameDay(this.owner.todayDate,
					System.currentTimeMillis())) {
				// flow is an int added to a long field, so the sum is computed in long range.
				owner.todayWifiFlow = (flow + owner.todayWifiFlow);
			} else {
				owner.resetToday();

				owner.todayWifiFlow = (flow + owner.todayWifiFlow);
			}

			// The running total is added in both branches, so a day change never touches it.
			owner.totalWifiFlow = (flow + owner.totalWifiFlow);
			this.owner.prefs.putLong2("USER_TODAY_WIFI", this.owner.todayWifiFlow);
			this.owner.prefs.putLong2("USER_TOTAL_WIFI", this.owner.totalWifiFlow);
		} else if (AppCore.networkStatus.getType() == 1) {
			if (DateUtils.isSameDay(this.owner.todayDate,
					System.currentTimeMillis())) {
				owner.todayMobileFlow = (flow + owner.todayMobileFlow);
			} else {
				owner.resetToday();

				owner.todayMobileFlow = (flow + owner.todayMobileFlow);
			}

			owner.totalMobileFlow = (flow + owner.totalMobileFlow);
			this.owner.prefs.putLong2("USER_TODAY_MOBILE", this.owner.todayMobileFlow);
			this.owner.prefs.putLong2("USER_TOTAL_MOBILE", this.owner.totalMobileFlow);

		}
	}

	@Override
	public final void onMessage(MessageType type, boolean isSender) {
		if (isSender) {
			// Each case matches one MessageType code. The scrach code 983047 falls into the image
			// case, so scratch messages raise the image counter and sendScratchCount is not
			// changed here.
			switch (type.code) {
			case 983041:
				this.owner.sendMsgCount += 1;
				this.owner.prefs.putLong2("USER_SEND_MSG_COUNT",
						this.owner.sendMsgCount);
				break;
			case 983047:
			case 983042:
				this.owner.sendImageCount += 1;
				this.owner.prefs.putLong2("USER_SEND_IMAGE_COUNT",
						this.owner.sendImageCount);
				break;
			case 983043:
				this.owner.sendAudioCount += 1;
				this.owner.prefs.putLong2("USER_SEND_AUDIO_COUNT",
						this.owner.sendAudioCount);
				break;
			case 983044:
				this.owner.sendVideoCount += 1;
				this.owner.prefs.putLong2("USER_SEND_VIDEO_COUNT",
						this.owner.sendVideoCount);
				break;
			case 983045:
				this.owner.sendFileCount += 1;
				this.owner.prefs.putLong2("USER_SEND_FILE_COUNT",
						this.owner.sendFileCount);
				break;
			case 983046:
				this.owner.sendLocationCount += 1;
				this.owner.prefs.putLong2("USER_SEND_LOCATION_COUNT",
						this.owner.sendLocationCount);
				break;
			case 983048:
				this.owner.sendKissCount += 1;
				this.owner.prefs.putLong2("USER_SEND_KISS_COUNT",
						this.owner.sendKissCount);
				break;
			case 983049:
				this.owner.sendCardCount += 1;
				this.owner.prefs.putLong2("USER_SEND_CARD_COUNT",
						this.owner.sendCardCount);
				break;
			}

		} else
			switch (type.code) {
			case 983041:
				this.owner.receiveMsgCount += 1;
				this.owner.prefs.putLong2("USER_RECEIVE_MSG_COUNT",
						this.owner.receiveMsgCount);
				break;
			case 983047:
			case 983042:
				this.owner.receiveImageCount += 1;
				this.owner.prefs.putLong2("USER_RECEIVE_IMAGE_COUNT",
						this.owner.receiveImageCount);
				break;
			case 983043:
				this.owner.receiveAudioCount += 1;
				this.owner.prefs.putLong2("USER_RECEIVE_AUDIO_COUNT",
						this.owner.receiveAudioCount);
				break;
			case 983044:
				this.owner.receiveVideoCount += 1;
				this.owner.prefs.putLong2("USER_RECEIVE_VIDEO_COUNT",
						this.owner.receiveVideoCount);
				break;
			case 983045:
				this.owner.receiveFileCount += 1;
				this.owner.prefs.putLong2("USER_RECEIVE_FILE_COUNT",
						this.owner.receiveFileCount);
				break;
			case 983046:
				this.owner.receiveLocationCount += 1;
				this.owner.prefs.putLong2("USER_RECEIVE_LOCATION_COUNT",
						this.owner.receiveLocationCount);
				break;
			case 983048:
				this.owner.receiveKissCount += 1;
				this.owner.prefs.putLong2("USER_RECEIVE_KISS_COUNT",
						this.owner.receiveKissCount);
				break;
			case 983049:
				this.owner.receiveCardCount += 1;
				this.owner.prefs.putLong2("USER_RECEIVE_CARD_COUNT",
						this.owner.receiveCardCount);
				break;
			}
	}

}
