/*
 * Snaps the pen-size slider to one of three positions on release and gives the matching width to
 * both the brush and the eraser.
 */
package com.obvalin.feiliao.ui.activity.graffiti;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/**
 * 画笔尺寸调整监听器
 */
final class PaintSizeListener implements OnSeekBarChangeListener {

	final GraffitiActivity activity;

	/**
	 * 构造函数
	 */
	PaintSizeListener(GraffitiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// 没有必要
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// 没有必要
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		int value = seekBar.getProgress();
		// Below 25 snaps to 6 with width 10, 25 to 74 snaps to 50 with width 16, and 75 or more
		// snaps to 94 with width 24; e.g. progress 60 gives width 16.
		if (value < 25) {
			activity.paintSeekBar.setProgress(6);
			activity.penSize = 10;
		} else if (value >= 25 && value < 75) {
			activity.paintSeekBar.setProgress(50);
			activity.penSize = 16;
		} else {
			activity.paintSeekBar.setProgress(94);
			activity.penSize = 24;
		}
		activity.graffitiView.setStrokeWidth(activity.penSize);
		activity.graffitiView.setEraserWidth(activity.penSize);
	}

}
