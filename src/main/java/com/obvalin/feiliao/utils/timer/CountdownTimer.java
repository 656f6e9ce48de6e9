/*
 * Counts a duration down by one second per tick, reposting itself on a Handler and writing the
 * remaining time into a TextView. The caller must post the first run. setDuration sets both the
 * total and the remaining value, and reset restores the remaining value without starting another
 * tick.
 */
package com.obvalin.feiliao.utils.timer;

import android.os.Handler;
import android.widget.TextView;

import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.StorageUtils;

/**
 * 计时器
 *
 */
public class CountdownTimer implements Runnable {
    private static final String TAG = CountdownTimer.class.getSimpleName();
    /** 显示值 */
    private int remainingSeconds = 0;
    /** 总长度，不变 */
    private int totalSeconds = 0;
    private boolean paused = false;
    /** UI容器 */
    private TextView textView = null;
    private Handler handler = null;

    public CountdownTimer(TextView textView, Handler handler) {
        this.textView = textView;
        this.handler = handler;
    }

    /**
     * 重置为初始状态
     */
    public final void reset() {
        remainingSeconds = totalSeconds;
    }

    public final void setTextView(TextView textView) {
        this.textView = textView;
    }

    public final void setDuration(int seconds) {
        this.totalSeconds = seconds;
        this.remainingSeconds = seconds;
        Logger.logInfoWithTag(TAG, "count time = " + String.valueOf(seconds));
    }

    public final int getRemainingSeconds() {
        return this.remainingSeconds;
    }

    public final int getDuration() {
        return this.totalSeconds;
    }

    public final TextView getTextView() {
        return this.textView;
    }

    public final void pause() {
        paused = true;
    }

    @Override
    public void run() {
        // Each tick lowers the count before showing it, so 65 shows 01:04. Ticks stop after 00:00,
        // or at once if the view or handler is null.
        if (textView != null && handler != null && remainingSeconds > 0) {
            remainingSeconds--;
            int minutes = remainingSeconds / 60;
            int seconds = remainingSeconds % 60;
            // paused only switches the display to StorageUtils.formatDuration; the count keeps
            // falling and the task keeps reposting.
            if (paused) {
                textView.setText(StorageUtils.formatDuration(remainingSeconds));
            } else {
                String strMin = minutes < 10 ? "0" + String.valueOf(minutes) : String.valueOf(minutes);
                String strSec = seconds < 10 ? "0" + String.valueOf(seconds) : String.valueOf(seconds);
                textView.setText(strMin + ":" + strSec);
            }
            handler.postDelayed(this, 1000);
        }
    }

}
