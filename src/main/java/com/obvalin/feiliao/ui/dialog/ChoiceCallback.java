package com.obvalin.feiliao.ui.dialog;

/**
 * 选择列表回调函数
 */
public interface ChoiceCallback {
	/**
	 * 实现回调的函数
	 * @param items 选项列表
	 * @param index 选中项序号
	 */
	void onChoiceSelected(CharSequence[] items, int index);
}
