/*
 * A TextView that turns every match of each given regular expression into a clickable span tagged
 * with that pattern's position in the array. It lets the link colour be changed afterwards.
 */
package com.obvalin.feiliao.ui.extview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClikableSpanTextView extends TextView {

	public ClikableSpanTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
 
	}

	public ClikableSpanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
 
	}

	public ClikableSpanTextView(Context context) {
		super(context);
 
	}

	OnSpanClickListener clickListener = null;
	/**
	 * This holds only the span created last in setClickableText, and stays null until some pattern
	 * has matched.
	 */
	private IndexedClickableSpan linkSpan;

	public final void setLinkColor(int color){
		getPaint().linkColor = color;
		// The colour is applied through the last span only, so setLinkColor needs an earlier
		// setClickableText call that found at least one match.
		linkSpan.getUnderlying().updateDrawState(getPaint());
	}
	/**
	 * @param text 显示的文本
	 * @param keywords 需要设置为可点击的正则表达式
	 * @param clickListener 点击监听
	 */
	public final void setClickableText(CharSequence text, final String[] keywords, OnSpanClickListener clickListener) {
		this.clickListener = clickListener;
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		
		// key is the pattern's index and is given to each span, so a click can tell which pattern
		// matched. For keywords {"@\\w+", "#\\w+"} a hashtag span gets 1.
		for (int key = 0; key < keywords.length; key++) {
			// Each pattern is compiled anew and matched against the builder, so spans from later
			// patterns may overlap earlier ones.
			Matcher m = Pattern.compile(keywords[key]).matcher(ssb);

			while (m.find()) {
				int start = m.start();
				int end = m.end();
				ssb.setSpan(linkSpan = new IndexedClickableSpan(this, key), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		setText(ssb);
		// LinkMovementMethod routes taps on the text to the spans' onClick. Without it the spans
		// would not respond.
		setMovementMethod(LinkMovementMethod.getInstance());
	}

 

}
