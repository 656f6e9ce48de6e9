package com.obvalin.feiliao.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obvalin.feiliao.utils.misc.StringUtils;

/**
 * 输入变化监听事件
 */
final class LengthLimitWatcher implements TextWatcher {
	private final EditText editText;
	private final int maxLength;
	private final Toast toast;
	private CharSequence previousText;
	private int selectionStart;
	private int selectionEnd;

	/**
	 * 绑定监听事件
	 * @param editText 文本框
	 * @param maxLength 最大长度
	 * @param toast 回馈事件
	 */
	LengthLimitWatcher(EditText editText, int maxLength, Toast toast) {
		this.editText = editText;
		this.maxLength = maxLength;
		this.toast = toast;
	}

	/**
	 * 发生变化事件
	 *
	 * @param s 文本
	 * @param start 变化起始位置
	 * @param before 被替换的长度
	 * @param count 新增的长度
	 */
	@Override
	@SuppressWarnings("unused")
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * 输入事件
	 * @param editable 可编辑对象
	 */
	@Override
	public void afterTextChanged(Editable editable) {
		selectionStart = editText.getSelectionStart();
		selectionEnd = editText.getSelectionEnd();
		editText.setVisibility(View.VISIBLE);
		// maxLength counts GBK bytes, not chars, so a Chinese character uses two of them; the text
		// checked is the object captured in beforeTextChanged.
		if (StringUtils.gbkByteLength(previousText.toString()) > maxLength) {
			// cancel before show restarts the toast, so each overflow shows it again.
			toast.cancel();
			toast.show();
			// Removes the character just before the cursor together with any selected range.
			editable.delete(selectionStart - 1, selectionEnd);
			// setText resets the cursor, so the end saved before the delete is put back
			// afterwards.
			int tempSelection = selectionEnd;
			editText.setText(editable);
			editText.setSelection(tempSelection);
		}
	}

	/**
	 * 发生变化之前处理
	 *
	 * @param s 文本
	 * @param start 变化起始位置
	 * @param count 将被替换的长度
	 * @param after 新增的长度
	 */
	@Override
	@SuppressWarnings("unused")
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Kept for afterTextChanged, which TextWatcher always calls after this method.
		previousText = s;
	}

}
