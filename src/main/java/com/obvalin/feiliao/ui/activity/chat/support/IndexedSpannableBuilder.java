package com.obvalin.feiliao.ui.activity.chat.support;

import android.text.SpannableStringBuilder;

import java.io.Serializable;

/**
 * Spannable text that also carries an int position, which starts at 0.
 */
public final class IndexedSpannableBuilder extends SpannableStringBuilder implements Serializable {
	private int	position;


	public IndexedSpannableBuilder(CharSequence text) {
		super(text);
		this.position = 0;

	}


	public final void setPosition(int position) {
		this.position = position;
	}

}
