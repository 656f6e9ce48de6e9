/*
 * Records a voice clip through the VoicePlayer singleton, lets the user play it back and pick a
 * sound effect, then returns the clip to the caller. Listener objects built from this activity
 * drive the flow through the static helpers startRecording, stopRecording, cancelTimer and
 * resetEffectIcon, which read and write the activity's package-level fields. These are the touch
 * listener, the runnable, the player callbacks and the screen-off receiver. audioData holds the
 * clip: it is cleared when a recording starts, checked when it stops, and returned on release. The
 * flags hasRecording, recordingStopped and firstRecord track whether a clip exists, whether
 * recording has ended and whether the record button still shows its first label. A caller can pass
 * an earlier clip in, and the screen then opens ready to play it.
 */
package com.obvalin.feiliao.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.feiliao.utils.timer.CountdownTimer;
import com.obvalin.feiliao.utils.media.voice.AmrWriter;
import com.obvalin.feiliao.utils.media.voice.OpenCoreAmr;
import com.obvalin.feiliao.utils.media.voice.VoiceDataListener;
import com.obvalin.feiliao.utils.media.voice.VoicePlaybackListener;
import com.obvalin.feiliao.utils.media.voice.VoicePlayer;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RecordActivity extends BaseActivity implements View.OnClickListener {

    private static final String logTag = RecordActivity.class.getSimpleName();
    private TextView titleText;
    public static int recordCount = 0;
    /**
     * Rate value from the launching intent (default 1), passed to playback and to the clip-length
     * lookup.
     */
    int audioRate = 1;
    /**
     * Reset to 0 by cancelTimer.
     */
    int recordTime;
    /**
     * Clip length in whole seconds, which drives the mm:ss text and the playback countdown.
     */
    int audioTime = 0;
    int audioSource = 0;

    /**
     * Empty means no file yet; startRecording then creates a name, and later takes reuse it.
     */
    String audioPath = "";
    /**
     * Stays true until the first take that has data, which switches the record button to its reset
     * label.
     */
    boolean firstRecord = true;
    boolean hasRecording = false;
    boolean recordingStopped = false;

    // 产生音文件
    private boolean fileCreate = false;

    Timer timer;
    TimerTask timerTask;


    @Override
    public void onClick(View v) {

        if (v.equals(releaseButton)) {

            if (VoicePlayer.getInstance().isPlaying()) {
                VoicePlayer.getInstance().stop(true);
            }

            // Nothing has been recorded yet, so there is nothing to return.
            if (!hasRecording) {
                ToastUtils.showShortResource(R.string.record_recordingandreleased);
                return;
            }

            // fileCreate comes from the caller. A failed write is logged, and no result is
            // returned.
            if (fileCreate) {
                try {
                    AmrWriter.write(audioData, audioPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }

            Intent i = new Intent();
            // audioData is an ArrayList, so it travels as a Serializable extra; onCreate reads it
            // back the same way when a caller passes it in again.
            i.putExtra("audioData", audioData);
            i.putExtra("audioPath", audioPath);
            i.putExtra("audioTime", audioTime);

            // RESULT_OK is set only on this path, and cancel finishes with the default result.
            setResult(Activity.RESULT_OK, i);

            finish();
        } else if (v.equals(cancelButton)) {
            // 取消
            finish();
        } else if (v.equals(micImage)) {

            if (!hasRecording) {
                return;
            }

            if (VoicePlayer.getInstance().isPlaying()) {
                VoicePlayer.getInstance().stop(true);
                micImage.setImageResource(R.drawable.sound_play_button_icon);
                // Stopping shows the full clip length again in place of the countdown.
                setTimeText(timeText, audioTime);
            } else {

                // The countdown runs on uiHandler for the clip length while the player runs.
                volumeUpdater.setDuration(audioTime);
                uiHandler.post(volumeUpdater);
                // Plays the in-memory data at audioRate, not the file at audioPath.
                VoicePlayer.getInstance().play(audioData, audioRate);
                micImage.setImageResource(R.drawable.sound_stop_button_icon);


            }

        }
    }

    Button recordButton = null;

    private Button releaseButton = null;
    private Button cancelButton = null;
    TextView timeText = null, fileSizeText = null;
    ImageView micImage = null;

    ImageView soundtrackIcon = null;
    ImageView santaclausIcon = null;
    ImageView dolphinIcon = null;
    ImageView dollIcon = null;
    ImageView subwooferIcon = null;
    ImageView optimusIcon = null;

    Handler uiHandler = new Handler();

    int sampleCounter;
    SoundEffect selectedEffect = null;
    CountdownTimer volumeUpdater = null;

    Runnable recordRunnable = new RecordRunnable(this);

    private View.OnTouchListener recordTouchListener = new RecordTouchListener(this);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        recordButton = (Button) findViewById(R.id.button_record);
        releaseButton = (Button) findViewById(R.id.button_record_release);
        cancelButton = (Button) findViewById(R.id.button_record_cancel);
        timeText = (TextView) findViewById(R.id.text_record_time);
        fileSizeText = (TextView) findViewById(R.id.text_record_file_size);
        micImage = (ImageView) findViewById(R.id.layout_record_image);

        soundtrackIcon = (ImageView) findViewById(R.id.sound_value_soundtrack_icon);
        santaclausIcon = (ImageView) findViewById(R.id.sound_value_santaclaus_icon);
        dolphinIcon = (ImageView) findViewById(R.id.sound_value_dolphin_icon);
        dollIcon = (ImageView) findViewById(R.id.sound_value_doll_icon);
        subwooferIcon = (ImageView) findViewById(R.id.sound_value_subwoofer_icon);
        optimusIcon = (ImageView) findViewById(R.id.sound_value_optimus_icon);

        // Built once before any click can reach onClick, which posts it on uiHandler with the clip
        // length.
        this.volumeUpdater = new CountdownTimer(this.timeText, this.uiHandler);

        titleText = (TextView) findViewById(R.id.multiple_send_voice_title);


        // VoicePlayer is one shared instance, so playback left running elsewhere is stopped here.
        if (VoicePlayer.getInstance().isPlaying()) {
            VoicePlayer.getInstance().stop(true);
        }
        recordButton.setOnTouchListener(recordTouchListener);
        recordButton.setText(getString(R.string.record_button_default));

        // Set handler used to accept data
        VoicePlayer.getInstance().setPlaybackListener(this.voiceStateListener);
        VoicePlayer.getInstance().setDataListener(voiceListener);

        timeText.setText(getString(R.string.sound_ready));
        fileSizeText.setText(getString(R.string.sound_max_time));
        releaseButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        micImage.setImageResource(R.drawable.sound_mic_default_alert);
        micImage.setOnClickListener(this);

        // Each effect icon carries an integer tag, and all six share one click listener.
        soundtrackIcon.setTag(0);
        santaclausIcon.setTag(-3);
        dolphinIcon.setTag(6);
        dollIcon.setTag(2);
        subwooferIcon.setTag(-2);
        optimusIcon.setTag(-6);

        soundtrackIcon.setOnClickListener(this.soundClickListener);
        santaclausIcon.setOnClickListener(this.soundClickListener);
        dolphinIcon.setOnClickListener(this.soundClickListener);
        dollIcon.setOnClickListener(this.soundClickListener);
        subwooferIcon.setOnClickListener(this.soundClickListener);
        optimusIcon.setOnClickListener(this.soundClickListener);

        this.findViewById(R.id.titlePanel).setBackgroundResource(R.drawable.skin_default_tab_bg);
        // Soundtrack is selected at start, so resetEffectIcon has a known icon to clear.
        selectedEffect = SoundEffect.Soundtrack;
        soundtrackIcon.setImageResource(R.drawable.sound_icon_soundtrack_selected);


        Intent callIntent = this.getIntent();
        if (callIntent != null) {
            ArrayList dataList = (ArrayList) callIntent.getSerializableExtra("audioData");
            String titleT = callIntent.getStringExtra("audioTitle");

            fileCreate = callIntent.getBooleanExtra("fileCreate", false);
            audioRate = callIntent.getIntExtra("audioRate", 1);

            if (titleT != null) {
                titleText.setText(titleT);
            }

            // A non-empty list from the caller opens the screen with that clip ready to play and
            // skips the first-record state.
            if (dataList != null && dataList.size() > 0) {
                audioData = dataList;
                audioPath = callIntent.getStringExtra("audioPath");
                // Integer division drops the remainder: 65999 gives 65 seconds, shown below as
                // 01:05.
                audioTime = OpenCoreAmr.fileToAmrSize(audioRate, audioPath) / 1000; // 由临时文件读出录音时长
                recordingStopped = true;
                hasRecording = true;
                firstRecord = false;

                micImage.setImageResource(R.drawable.sound_play_button_icon);
                timeText.setText(getString(R.string.sound_ready));
                recordButton.setText(getString(R.string.record_button_reset));
                setTimeText(timeText, audioTime);
            }

        }


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Paired with unregisterReceiver in onDestroy.
        this.registerReceiver(screenOffReceiver, intentFilter);
    }

    private VoicePlaybackListener voiceStateListener = new VoiceRecordCallback(this);


    private VoiceDataListener voiceListener = new VoiceEventListener(this);

    // Starts a new recording into audioPath, creating a file name when none is set yet
    static void startRecording(RecordActivity activity) {
        // Playback and recording share VoicePlayer, so playback is stopped first.
        if (VoicePlayer.getInstance().isPlaying()) {
            VoicePlayer.getInstance().stop(true);
        }

        if (StorageUtils.isNullOrEmpty(activity.audioPath)) {
            // The name is audioDir plus the current time in milliseconds plus .amrr, and later
            // takes keep this path.
            activity.audioPath = String.valueOf(AppPaths.audioDir)
                    + String.valueOf(System.currentTimeMillis()) + ".amrr";
        }

        activity.recordingStopped = false;
        // Cleared so the size check in stopRecording sees only this take.
        activity.audioData.clear();
        activity.timeText.setVisibility(View.INVISIBLE);
        activity.fileSizeText.setVisibility(View.VISIBLE);
        activity.fileSizeText.setText(activity.getString(R.string.chat_audio_record_loading));
        VoicePlayer.getInstance().startRecord(activity.audioPath, activity.audioSource);
    }

    /**
     * Formats seconds as mm:ss with two-digit padding: 65 gives 01:05 and 600 gives 10:00, and
     * minutes above 99 print in full, so 6000 gives 100:00.
     */
    static void setTimeText(TextView textView, int time) {
        int m, s;

        m = time / 60;
        s = time % 60;

        String result = "";

        if (m < 10) {
            result = result + "0" + String.valueOf(m);
        } else {
            result += String.valueOf(m);
        }

        result += ":";

        if (s < 10) {
            result = result + "0" + String.valueOf(s);
        } else {
            result += String.valueOf(s);
        }

        textView.setText(result);
    }

    // Ends the current recording and updates the UI depending on whether any data was captured
    static void stopRecording(RecordActivity activity) {
        // The recording is marked stopped first, then the pending recordRunnable is removed so it
        // no longer runs on uiHandler.
        activity.recordingStopped = true;
        activity.uiHandler.removeCallbacks(activity.recordRunnable);

        if (VoicePlayer.getInstance().isPlaying()) {
            VoicePlayer.getInstance().stop(true);
        }
        VoicePlayer.getInstance().stopRecord();

        // No data means the take produced nothing, so the screen returns to its ready state and
        // shows a hint toast.
        if (activity.audioData.size() == 0) {
            activity.hasRecording = false;
            activity.fileSizeText.setText(activity.getString(R.string.sound_max_time));
            activity.timeText.setText(activity.getString(R.string.sound_ready));
            activity.timeText.setVisibility(View.VISIBLE);
            activity.micImage.setImageResource(R.drawable.sound_mic_default_alert);
            ToastUtils.showShortResource(R.string.chat_audio_time_hint);
        } else {
            activity.hasRecording = true;
            activity.micImage.setImageResource(R.drawable.sound_play_button_icon);
            // The button label switches to reset only on the first take that has data.
            if (activity.firstRecord) {
                activity.firstRecord = false;
                activity.recordButton.setText(activity.getString(R.string.record_button_reset));
            }
        }
    }

    /**
     * Cancels and drops both timer objects and zeroes recordTime; a second call finds them null
     * and only zeroes it again.
     */
    static void cancelTimer(RecordActivity activity) {
        if (activity.timer != null) {
            activity.timer.cancel();
            activity.timer = null;
        }
        if (activity.timerTask != null) {
            activity.timerTask.cancel();
            activity.timerTask = null;
        }
        activity.recordTime = 0;
    }

    // Shows the currently selected effect's icon in its normal state
    static void resetEffectIcon(RecordActivity activity) {
        // Only the current effect's icon is set back to normal, and with selectedEffect null no
        // icon changes.
        if (activity.selectedEffect == SoundEffect.Soundtrack) {
            activity.soundtrackIcon.setImageResource(R.drawable.sound_icon_soundtrack_normal);
        } else if (activity.selectedEffect == SoundEffect.Santaclaus) {
            activity.santaclausIcon.setImageResource(R.drawable.sound_icon_santaclaus_normal);
        } else if (activity.selectedEffect == SoundEffect.Subwoofer) {
            activity.subwooferIcon.setImageResource(R.drawable.sound_icon_subwoofer_normal);
        } else if (activity.selectedEffect == SoundEffect.Dolphin) {
            activity.dolphinIcon.setImageResource(R.drawable.sound_icon_dolphin_normal);
        } else if (activity.selectedEffect == SoundEffect.Doll) {
            activity.dollIcon.setImageResource(R.drawable.sound_icon_doll_normal);
        } else if (activity.selectedEffect == SoundEffect.Optimus) {
            activity.optimusIcon.setImageResource(R.drawable.sound_icon_optimus_normal);
        }
    }


    private View.OnClickListener soundClickListener = new SoundIconClickListener(this);

    /**
     * Maps the level to four icons: below 150 default, 150 to 250 small, 251 to 350 mid through
     * the last else, and above 350 big; for example, 300 falls to mid.
     */
    public final void updateVolumeIcon(int volume) {
        if (volume < 150) {
            micImage.setImageResource(R.drawable.sound_mic_default_alert);
        } else if (volume >= 150 && volume <= 250) {
            micImage.setImageResource(R.drawable.sound_mic_samll_alert);
        } else if (volume > 350) {
            micImage.setImageResource(R.drawable.sound_mic_big_alert);
        } else {
            micImage.setImageResource(R.drawable.sound_mic_mid_alert);
        }

        micImage.invalidate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.unregisterReceiver(this.screenOffReceiver);
        // The screen below may have set its own playback listener on resume; only ours is cleared.
        if (VoicePlayer.getInstance().listener == this.voiceStateListener) {
            VoicePlayer.getInstance().setPlaybackListener(null);
        }
        // The data listener is cleared unconditionally, unlike the playback listener above.
        VoicePlayer.getInstance().setDataListener(null);
    }

    /**
     * A raw list whose initializer runs at construction, before onCreate may replace it with the
     * caller's list.
     */
    ArrayList audioData = new ArrayList();

    private BroadcastReceiver screenOffReceiver = new RecordStopOwner(this);

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops when the screen is no longer visible.
        if (VoicePlayer.getInstance().isPlaying()) {
            VoicePlayer.getInstance().stop(true);
        }
    }
}
