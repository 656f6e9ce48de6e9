/*
 * Edits the note text when a smiley panel cell is tapped. A delete cell removes the selection if
 * there is one; otherwise it removes the emoticon ending at the cursor, as measured by the chat
 * manager, or else one character. Nothing is deleted at position 0. A common cell inserts the
 * smiley's name at the cursor with an image span over the whole name, so the text keeps the name
 * while the view draws the picture.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.activity.chat.support.ChatSessionManager;
import com.obvalin.feiliao.ui.extview.chat_view.DrawableImageSpan;
import com.obvalin.feiliao.ui.extview.chat_view.SmileyItemType;

final class SmileyItemClickListener implements AdapterView.OnItemClickListener {
  final NoteWriteActivity activity;

  SmileyItemClickListener(NoteWriteActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    ChatSessionManager chatSessionManager = AppCore.getInstance().getChatManager();
    SmileyItemType smiley = this.activity.smileyPanel.getItemType(position);

    if (smiley == SmileyItemType.del) {
      int start = this.activity.contentInput.getSelectionStart();
      int end = this.activity.contentInput.getSelectionEnd();
      if (end != start) {
        this.activity.contentInput.getText().delete(start, end);
      } else if (start > 0) {
        // If the text before the cursor ends in a four-character emoticon name, 4 is returned and
        // those four characters are removed. A result of 0 means only the last character is
        // deleted.
        int smileyLength = chatSessionManager.getTrailingEmoticonLength(this.activity.contentInput.getText().subSequence(0, this.activity.contentInput.getSelectionEnd()));
        if(smileyLength > 0){
          this.activity.contentInput.getText().delete(start - smileyLength, start);
        }else{
          this.activity.contentInput.getText().delete(start - 1, start);
        }
      }
    } else if (smiley == SmileyItemType.common) {
      int smileyId = this.activity.smileyPanel.getSmileyId(position);

      DrawableImageSpan imageSpan = NoteWriteActivity.createSmileySpan(this.activity, smileyId);

      String smileyName = this.activity.smileyPanel.getSmileyName(position);
      SpannableStringBuilder spannableString = new SpannableStringBuilder(smileyName);
      // The EXCLUSIVE_EXCLUSIVE flag keeps text typed directly next to the smiley outside its
      // span.
      spannableString.setSpan(imageSpan, 0, smileyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      this.activity.contentInput.getText().insert(this.activity.contentInput.getSelectionEnd(), spannableString);
    }
  }
}
