/*
 * Input filter that accepts every edit: returning null tells Android to keep the source text
 * unchanged.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.text.InputFilter;
import android.text.Spanned;

final class EmptyInputFilter
  implements InputFilter
{
  final ChattingInputEditText editText;

  EmptyInputFilter(ChattingInputEditText editText)
  {
    this.editText = editText;
  }

  public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
  {
    return null;
  }
}
