/*
 * Turns the color slider's final position into an entry of the activity's palette and applies it
 * as the stroke color. Only the release of the thumb is handled.
 */
package com.obvalin.feiliao.ui.activity.graffiti;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/**
 * 涂鸦颜色选择监听
 */
final class ColorSizeListener implements OnSeekBarChangeListener {

	final GraffitiActivity activity;

	ColorSizeListener(GraffitiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// 不需要
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// 不需要
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		int value = seekBar.getProgress();
		// Every 20 units of progress select the next palette entry, clamped to the palette bounds;
		// e.g. progress 47 gives index 2, and 140 would give 7, clamped to 6 for seven colors.
		int index = value / 20;
		if (index < 0) {
			index = 0;
		} else if (index >= activity.colorPalette.length) {
			index = activity.colorPalette.length - 1;
		}
		// The thumb is pulled back into 5..135, but the index was taken from the value before that
		// adjustment.
		if (value < 5) {
			activity.colorSeekBar.setProgress(5);
		} else if (value > 135) {
			activity.colorSeekBar.setProgress(135);
		}
		activity.currentColor = activity.colorPalette[index];
		activity.graffitiView.setStrokeColor(activity.currentColor);
	}

}
