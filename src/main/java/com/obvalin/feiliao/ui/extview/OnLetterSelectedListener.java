package com.obvalin.feiliao.ui.extview;

/**
 * 字母导航接口
 * 
 */
public interface OnLetterSelectedListener {
	/**
	 * Called with the letter's text each time the touched index changes.
	 */
	void onLetterSelected(String letter);
}
