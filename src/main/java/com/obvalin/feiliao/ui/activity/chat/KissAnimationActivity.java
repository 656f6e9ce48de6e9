/*
 * Plays a frame animation over the screen, then closes. onCreate sets the kiss frame list as the
 * image background when "animation_type" is 1 and starts ShowAnimationTimer. In auto mode
 * ("isAuto", true by default) a FinishAnimationTimer also runs; otherwise a hint is shown and
 * tapping the image finishes with RESULT_OK. isShowing is true from creation until onDestroy,
 * which also cancels both timers.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.felio.R;

/**
 * Description : 动画的显示
 */
public class KissAnimationActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String TAG = KissAnimationActivity.class
			.getSimpleName();

	/**
	 * A static flag that other classes can read to know whether this screen exists.
	 */
	public static boolean isShowing = false;

	AnimationDrawable animationDrawable = null;

	private ImageView animationView = null;

	private int animationType = 0;

	private View kissPanel;

	private TextView hintText;

	private boolean isAuto = true;

	private CountDownTimer animationTimer;

	private CountDownTimer autoPlayTimer;

	@Override
	public void onClick(View view) {
		if (view.equals(animationView)) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		isShowing = true;

		super.onCreate(bundle);

		setContentView(R.layout.activity_animation);

		animationType = getIntent().getIntExtra("animation_type", 0);

		animationView = (ImageView) findViewById(R.id.imageView);
		kissPanel = findViewById(R.id.layout_kiss_panel);
		hintText = (TextView) findViewById(R.id.layout_kiss_text_hint);

		switch (animationType) {
		case 1:
			animationView.setBackgroundResource(R.drawable.kiss_list);
			break;
		default:
			break;
		}

		// The cast needs the image background to be an AnimationDrawable; for type 1 that comes
		// from kiss_list, otherwise from the layout.
		animationDrawable = (AnimationDrawable) animationView.getBackground();

		isAuto = getIntent().getBooleanExtra("isAuto", true);

		animationTimer = new ShowAnimationTimer(KissAnimationActivity.this);

		animationTimer.start();

		if (isAuto) {
			autoPlayTimer = new FinishAnimationTimer(
			        KissAnimationActivity.this);
			autoPlayTimer.start();
		} else {
			hintText.setVisibility(View.VISIBLE);
			// In manual mode the panel gets a transparent background.
			kissPanel.setBackgroundColor(getResources().getColor(
					R.color.transparent_01));

			animationView.setOnClickListener(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (animationTimer != null) {
			animationTimer.cancel();
		}

		if (autoPlayTimer != null) {
			autoPlayTimer.cancel();
		}

		// The flag is cleared only after the timers are cancelled.
		isShowing = false;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no view consumes finishes the screen without setting a result.
		this.finish();

		return true;
	}

}
