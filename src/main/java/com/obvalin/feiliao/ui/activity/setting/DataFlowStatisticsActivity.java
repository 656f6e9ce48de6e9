/*
 * Shows message counts and network traffic read from the UserStatistics object held by the app's
 * storage manager. onCreate binds the views and loads each label template from resources, then
 * calls refreshStatistics. That method formats every count or traffic value into its template and
 * colors the text from the separator to the end. Byte counts become K or M strings through
 * formatTraffic, and the start date is shown as yyyy-MM-dd. shareStatistics sends a text summary
 * through a chooser, and resetStatistics clears the counters and redraws. The back, invite and
 * reset actions are listener objects constructed with this activity.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.settings.UserStatistics;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.felio.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

//流量统计
public class DataFlowStatisticsActivity extends BaseActivity {

	private TextView sendTrafficView = null; // 发送流量
	private TextView receiveTrafficView = null; // 接收流量
	/**
	 * Label templates are filled in onCreate from string resources. Each is passed to
	 * String.format with a single argument and must also contain the separator text.
	 */
	private String todayMobileLabel;
	private String todayWifiLabel;
	private String historyLabel;
	private String totalMobileLabel;
	private String totalWifiLabel;
	private String sendMsgLabel;
	private String receiveMsgLabel;
	private String sendImageLabel;
	private String receiveImageLabel;
	private String sendVoiceLabel;
	private String receiveVoiceLabel;
	private String sendFileLabel;
	private String receiveFileLabel;
	private String sendLocationLabel;
	private String receiveLocationLabel;
	private String sendVideoLabel;
	private String receiveVideoLabel;
	private String sendKissLabel;
	private String receiveKissLabel;
	private String sendCardLabel;
	private String receiveCardLabel;
	/**
	 * Text whose first position in a formatted label marks where the colored part begins.
	 */
	private String separator;
    
    private TextView todayMobileView = null;   //本日移动网络统计
    private TextView todayWifiView = null;    //本日WIFI网络统计
    private TextView historyView = null;    //开始统计日期
    private TextView sendMsgCountView = null;   //文字消息
    private TextView receiveMsgCountView = null;      //接收消息
    private TextView sendImageCountView = null;
    private TextView receiveImageCountView = null;
    private TextView sendAudioCountView = null;
    private TextView receiveAudioCountView = null;
    private TextView sendFileCountView = null;
    private TextView receiveFileCountView = null;
    private TextView sendLocationCountView = null;
    private TextView receiveLocationCountView = null;
    private TextView sendVideoCountView = null;
    private TextView receiveVideoCountView = null;
    private TextView sendKissCountView = null;
    private TextView receiveKissCountView = null;
    private TextView sendCardCountView = null;
    private TextView receiveCardCountView = null;
    private TextView sendTrafficAllView = null;   //总发送流量
    private TextView receiveTrafficAllView = null;      //总接收流量
    private TextView sendCountView = null;    //总数
    private TextView totalMobileView = null;
    private TextView totalWifiView = null;
	private ImageView backButton;
	private ImageView topRightController;
	private TextView titleView;
	/**
	 * Cached from getResources() in onCreate and used to build the share text.
	 */
	Resources resources = null;
	/**
	 * Counters shown on this page. refreshStatistics reads its public fields directly, and
	 * resetStatistics clears it through reset().
	 */
	UserStatistics trafficStats;
	private Button inviteButton = null;
	private Button resetButton = null;


	/**
	 * Created with the field initializers, before onCreate runs, with this activity passed in.
	 */
	View.OnClickListener backListener = new DataFlowFinishListener(this);


	public View.OnClickListener inviteListener = new DataFlowInviteListener(this);
	public View.OnClickListener resetListener = new DataFlowResetClickListener(this);
    
    
	/**
	 * Wraps the text in a SpannableStringBuilder and colors it from index suffix to the end with a
	 * fixed ARGB color. suffix must lie between 0 and text.length(); the -1 that indexOf returns
	 * for a missing separator makes setSpan throw.
	 */
	private static CharSequence colorSuffix(final String text, final int suffix) {
		SpannableStringBuilder builder= new SpannableStringBuilder(text);
		builder.setSpan(new ForegroundColorSpan(0xFFFF9900),
				suffix, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * Formats a long into the template, then colors from the first occurrence of separator.
	 * Example: with template "A %d # B" and separator "#", 42 gives "A 42 # B", colored from index
	 * 5.
	 */
	private CharSequence formatNumber(final String template, final long number) {
		final String message = String.format(template, number);
		final int suffix = message.indexOf(this.separator);
		return colorSuffix(message, suffix);
	}

	/**
	 * Same as formatNumber but with a string argument; used for traffic strings and the start
	 * date.
	 */
	private CharSequence formatText(final String template, final String text) {
		final String message = String.format(template, text);
		final int suffix = message.indexOf(this.separator);
		return colorSuffix(message, suffix);
	}

	/**
	 * Turns a byte count into text. At least 1048576 bytes is divided by 1048576 and suffixed M,
	 * above 1024 is divided by 1024 and suffixed K, and 1 to 1024 uses the 0.00 pattern so values
	 * under one keep their leading zero. Zero or negative returns 0.00K.
	 */
	private static String formatTraffic(long traffic) {
		// Example: 1572864 bytes gives 1.5, formatted by "#.00 " as "1.50 " and suffixed M, so the
		// result is "1.50 M".
		if (traffic>=1048576) {
			return new StringBuilder(String.valueOf(String.valueOf(
					new DecimalFormat("#.00 ").format(traffic/1048576.f))))
					.append("M").toString();
		} else if ((traffic<1048576) && (traffic>1024)) {
			// Example: 2048 bytes gives "2.00 K". The #.00 pattern prints a leading digit here
			// because the quotient is always above 1.
			return new StringBuilder(String.valueOf(String.valueOf(
					new DecimalFormat("#.00 ").format(traffic/1024.f))))
					.append("K").toString();
		} else if(traffic<=1024 && traffic>0) {
			// Example: 512 bytes gives "0.50 K", and exactly 1024 gives "1.00 K".
			return new StringBuilder(String.valueOf(String.valueOf(
					new DecimalFormat("0.00 ").format(traffic/1024.f))))
					.append("K").toString();
		}else{
			// Zero and negative counts both end here; unlike the other results, this string has no
			// space before K.
			return "0.00K";
		}
	}

	// 分享流量统计
	final void shareStatistics() {
		// The share text is built from the total send count. Both count / 10.0 and count go into
		// the market_content template, so 25 gives "2.5" and "25".
		long count = this.trafficStats.getTotalSendCount();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, this.resources.getString(
				R.string.market_content, String.valueOf(count / 10.0),
				String.valueOf(count)));
		// The activity title from getTitle() is used as the chooser title.
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	// 重置流量统计并刷新界面
	final void resetStatistics() {
		// The counters are cleared first, so the refresh that follows shows the cleared values.
		this.trafficStats.reset();
		this.refreshStatistics();
	}

	/**
	 * Redraws every statistic from the current trafficStats fields. On every call it also
	 * reattaches both button listeners and resets their texts and backgrounds, so repeated calls
	 * leave the buttons in the same state.
	 */
	final void refreshStatistics() {
		
		// Daily mobile and Wi-Fi byte counts go through formatTraffic and are shown as K or M
		// text.
		this.todayMobileView
				.setText(formatText(this.todayMobileLabel, formatTraffic(trafficStats.todayMobileFlow))); // 本日移动网络统计
		
		this.todayWifiView
				.setText(formatText(this.todayWifiLabel, formatTraffic(trafficStats.todayWifiFlow)));    //本日WIFI网络统计


		// 开始统计的日期
		this.historyView.setText(formatText(
				this.historyLabel,
				new SimpleDateFormat("yyyy-MM-dd").format(new Date(
						trafficStats.startDate))));

		// Counts are passed as raw numbers through formatNumber; each send and receive template
		// decides how its number appears.
		this.sendMsgCountView.setText(formatNumber(this.sendMsgLabel,
				trafficStats.sendMsgCount));
		this.receiveMsgCountView.setText(formatNumber(this.receiveMsgLabel,
				trafficStats.receiveMsgCount));

		this.sendImageCountView.setText(formatNumber(this.sendImageLabel,
				trafficStats.sendImageCount));
		this.receiveImageCountView.setText(formatNumber(this.receiveImageLabel,
				trafficStats.receiveImageCount));

		this.sendAudioCountView.setText(formatNumber(this.sendVoiceLabel,
				trafficStats.sendAudioCount));
		this.receiveAudioCountView.setText(formatNumber(this.receiveVoiceLabel,
				trafficStats.receiveAudioCount));

		this.sendFileCountView.setText(formatNumber(this.sendFileLabel,
				trafficStats.sendFileCount));
		this.receiveFileCountView.setText(formatNumber(this.receiveFileLabel,
				trafficStats.receiveFileCount));

		this.sendLocationCountView.setText(formatNumber(this.sendLocationLabel,
				trafficStats.sendLocationCount));
		this.receiveLocationCountView.setText(formatNumber(
				this.receiveLocationLabel, trafficStats.receiveLocationCount));

		this.sendVideoCountView.setText(formatNumber(this.sendVideoLabel,
				trafficStats.sendVideoCount));
		this.receiveVideoCountView.setText(formatNumber(this.receiveVideoLabel,
				trafficStats.receiveVideoCount));

		this.sendKissCountView.setText(formatNumber(this.sendKissLabel,
				trafficStats.sendKissCount));
		this.receiveKissCountView.setText(formatNumber(this.receiveKissLabel,
				trafficStats.receiveKissCount));

		this.sendCardCountView.setText(formatNumber(this.sendCardLabel,
				trafficStats.sendCardCount));
		this.receiveCardCountView.setText(formatNumber(this.receiveCardLabel,
				trafficStats.receiveCardCount));

		// Total traffic uses the same formatTraffic path as the daily lines.
		this.totalMobileView.setText((this.formatText(this.totalMobileLabel,
				formatTraffic(trafficStats.totalMobileFlow))));
		
		this.totalWifiView.setText((this.formatText(this.totalWifiLabel,
				formatTraffic(trafficStats.totalWifiFlow))));

		
		this.inviteButton.setOnClickListener(this.inviteListener);
		this.resetButton.setOnClickListener(this.resetListener);
		
		this.inviteButton.setText(R.string.dataflow_invit);
	    this.resetButton.setText(R.string.dataflow_reset);
	    this.inviteButton.setBackgroundResource(R.drawable.button_big_green);
	    this.resetButton.setBackgroundResource(R.drawable.button_big_red);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_dataflow_statistics);
		this.resources = getResources();
		// trafficStats refers to the storage manager's own object, not a copy, so reset() here
		// changes the statistics that the rest of the app holds.
		this.trafficStats = AppCore.getInstance().getStorageManager().userStatistics;

		backButton = (ImageView) findViewById(R.id.main_top_left_controller);
		topRightController = (ImageView) findViewById(R.id.main_top_right_controller);
		titleView = (TextView) findViewById(R.id.main_top_center_controller);

		this.sendTrafficView = (TextView) findViewById(R.id.layout_traffic_send_traffic);
		this.receiveTrafficView = (TextView) findViewById(R.id.layout_traffic_receive_traffic);
		this.historyView = (TextView) findViewById(R.id.layout_traffic_histroy);
		this.sendMsgCountView = (TextView) findViewById(R.id.layout_traffic_send_msg_count);
		this.receiveMsgCountView = (TextView) findViewById(R.id.layout_traffic_receive_msg_count);
		this.sendImageCountView = (TextView) findViewById(R.id.layout_traffic_send_img_count);
		this.receiveImageCountView = (TextView) findViewById(R.id.layout_traffic_receive_img_count);
		this.sendAudioCountView = (TextView) findViewById(R.id.layout_traffic_send_audio_count);
		this.receiveAudioCountView = (TextView) findViewById(R.id.layout_traffic_receive_audio_count);
		this.sendFileCountView = (TextView) findViewById(R.id.layout_traffic_send_file_count);
		this.receiveFileCountView = (TextView) findViewById(R.id.layout_traffic_receive_file_count);
		this.sendLocationCountView = (TextView) findViewById(R.id.layout_traffic_send_location_count);
		this.receiveLocationCountView = (TextView) findViewById(R.id.layout_traffic_receive_location_count);
		this.sendVideoCountView = (TextView) findViewById(R.id.layout_traffic_send_video_count);
		this.receiveVideoCountView = (TextView) findViewById(R.id.layout_traffic_receive_video_count);
		this.sendKissCountView = (TextView) findViewById(R.id.layout_traffic_send_kiss_count);
		this.receiveKissCountView = (TextView) findViewById(R.id.layout_traffic_receive_kiss_count);
		this.sendCardCountView = (TextView) findViewById(R.id.layout_traffic_send_card_count);
		this.receiveCardCountView = (TextView) findViewById(R.id.layout_traffic_receive_card_count);

		this.sendTrafficAllView = (TextView) findViewById(R.id.layout_traffic_send_traffic_all);
		this.receiveTrafficAllView = (TextView) findViewById(R.id.layout_traffic_receive_traffic_all);
		this.sendCountView = (TextView) findViewById(R.id.layout_traffic_send_count);
		// The layout's generic ok and cancel buttons serve as invite and reset; refreshStatistics
		// gives them their text, backgrounds and listeners.
		this.inviteButton = (Button) findViewById(R.id.ok_cancel_button_ok);
		this.resetButton = (Button) findViewById(R.id.ok_cancel_button_cancel);
        
		this.todayMobileView = (TextView) findViewById(R.id.layout_traffic_today_mobile);
		this.todayWifiView = (TextView) findViewById(R.id.layout_traffic_today_wifi);
		this.totalMobileView = (TextView) findViewById(R.id.layout_traffic_total_mobile);
		this.totalWifiView = (TextView) findViewById(R.id.layout_traffic_total_wifi);

		// The left image of the top bar acts as the back control, and the right one is hidden.
		backButton.setBackgroundResource(R.drawable.common_back_selector);
		backButton.setOnClickListener(this.backListener);
		topRightController.setVisibility(View.INVISIBLE);

		titleView.setText(R.string.dataflow_tag);
		this.todayMobileLabel = this.resources
				.getString(R.string.dataflow_today_mobile);
		this.todayWifiLabel = this.resources
				.getString(R.string.dataflow_today_wifi);
		this.historyLabel = this.resources
				.getString(R.string.dataflow_history_date);
		this.sendMsgLabel = this.resources
				.getString(R.string.dataflow_send_msg);
		this.receiveMsgLabel = this.resources
				.getString(R.string.dataflow_receive_msg);
		this.sendImageLabel = this.resources
				.getString(R.string.dataflow_send_image);
		this.receiveImageLabel = this.resources
				.getString(R.string.dataflow_receive_image);
		this.sendVoiceLabel = this.resources
				.getString(R.string.dataflow_send_voice);
		this.receiveVoiceLabel = this.resources
				.getString(R.string.dataflow_receive_voice);
		this.sendFileLabel = this.resources
				.getString(R.string.dataflow_send_file);
		this.receiveFileLabel = this.resources
				.getString(R.string.dataflow_receive_file);
		this.sendLocationLabel = this.resources
				.getString(R.string.dataflow_send_location);
		this.receiveLocationLabel = this.resources
				.getString(R.string.dataflow_receive_location);
		this.sendVideoLabel = this.resources
				.getString(R.string.dataflow_send_video);
		this.receiveVideoLabel = this.resources
				.getString(R.string.dataflow_receive_video);
		this.sendKissLabel = this.resources
				.getString(R.string.dataflow_send_kiss);
		this.receiveKissLabel = this.resources
				.getString(R.string.dataflow_receive_kiss);
		this.sendCardLabel = this.resources
				.getString(R.string.dataflow_send_card);
		this.receiveCardLabel = this.resources
				.getString(R.string.dataflow_receive_card);
		this.totalMobileLabel = this.resources
				.getString(R.string.dataflow_total_mobile);
		this.totalWifiLabel = this.resources
				.getString(R.string.dataflow_total_wifi);
		// The separator must be loaded before refreshStatistics, because every formatted line is
		// colored from it.
		this.separator = this.resources
				.getString(R.string.dataflow_data_seprator);

		this.refreshStatistics();

	}

}
