/*
 * Vertical letter index bar: the view's height is split into equal rows, one per letter, and each
 * letter is drawn centred in bold. Pressing or sliding selects the row under the finger, passes
 * its letter to the listener and highlights it. Lifting or cancelling clears the highlight and the
 * pressed background. setLetters must be called before the view is touched or drawn, because both
 * paths divide by the letter count.
 */
package com.obvalin.feiliao.ui.extview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvalin.felio.R;
import com.obvalin.feiliao.utils.system.DensityUtil;

import java.util.List;

/**
 * 字典导航View
 * 
 */
public class LetterNavigateView extends View {
	/**
	 * 焦点状态的背景色
	 */
	int backgroundColor;
	/**
	 * 普通状态文字的颜色
	 */
	int commonTextColor;
	/**
	 * 触屏时文字的颜色
	 */
	int whiteColor;
	/**
	 * 选定状态文字的颜色
	 */
	int selectedTextColor;

	Paint paint = new Paint();
	/**
	 * 是否按下
	 */
	boolean pressed = false;

	/**
	 * 要显示的字母的数组
	 */
	String letters[];

	/**
	 * 当前选中的字母的索引
	 */
	int selectedIndex = -1;

	/**
	 * 回调接口监听
	 */
	OnLetterSelectedListener listener;

	Resources resources;

	public LetterNavigateView(Context context) {
		super(context);
		resources = context.getResources();
		initColors();
	}

	public LetterNavigateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init attributes.

		resources = context.getResources();
		initColors();
	}

	public LetterNavigateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// init attributes.
		resources = context.getResources();
		initColors();
	}

	/**
	 * Every constructor calls this after storing the resources, so all four colours are ready
	 * before the first draw.
	 */
	private void initColors() {
		backgroundColor = resources.getColor(R.color.letter_navi_bg);
		commonTextColor = resources.getColor(R.color.letter_navi_common_text);
		whiteColor = resources.getColor(R.color.white);
		selectedTextColor = resources.getColor(R.color.letter_navi_select_text);
	}

	public final void setListener(OnLetterSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * Copies the list into a new array, so later changes to the list do not reach the view.
	 */
	public final void setLetters(List<String> letters) {
		this.letters = new String[letters.size()];
		letters.toArray(this.letters);
	}

	/**
	 * 按下或滑动时根据触摸位置选中字母并回调
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		int oldSelect = selectedIndex;
		final OnLetterSelectedListener listener = LetterNavigateView.this.listener;
		// Row under the finger is y over height times the letter count, truncated. E.g. height
		// 520, 26 letters and y 110 give 110 / 520 * 26 = 5.5, so row 5. Rows outside 0 to count -
		// 1 are skipped below.
		final int c = (int) (y / getHeight() * letters.length);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;

			// Selection changes only when the row differs and a listener is set; without a
			// listener no row is ever highlighted.
			if (oldSelect != c) {
				if (listener != null) {
					if (c >= 0 && c < letters.length) {
						listener.onLetterSelected(letters[c]);
						selectedIndex = c;
						invalidate();
					}
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (oldSelect != c) {
				if (listener != null) {
					if (c >= 0 && c < letters.length) {
						listener.onLetterSelected(letters[c]);
						selectedIndex = c;
						invalidate();
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			selectedIndex = -1;
			invalidate();
			break;
		}

		// Always consumes the event, so the whole gesture stays with this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pressed) {
			canvas.drawColor(backgroundColor);
		}
		// Integer division leaves any remaining pixels at the bottom; each letter's baseline sits
		// at the bottom edge of its row.
		int h = getHeight();
		int w = getWidth();
		int singleHeight = h / letters.length;

		for (int i = 0; i < letters.length; i++) {

			if (pressed)
				paint.setColor(whiteColor);
			else
				paint.setColor(commonTextColor);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(DensityUtil.spToPx(getContext(), 12.0F));
			paint.setAntiAlias(true);

			// 当前要画的字母需要添加选中的效果
			if (i == selectedIndex) {
				paint.setColor(selectedTextColor);
				paint.setFakeBoldText(true);
			}
			float xPos = w / 2 - paint.measureText(letters[i]) / 2;

			canvas.drawText(letters[i], xPos, singleHeight * i + singleHeight,
					paint);
			// Reset clears the selected colour and the fake bold, so the next letter starts from
			// the default paint settings.
			paint.reset();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

}
