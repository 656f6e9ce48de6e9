/*
 * Handles taps in the footer's smiley grid. In the Gif panel, the tapped item goes to the mode
 * listener as a FileDetail. In other panels, a delete item removes text before the cursor and a
 * common item inserts the face name covered by an image span; both leave voice mode if it is on
 * and refocus the input.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;

import com.sdk.client.request.entity.FileDetail;

final class EmoticonGridClickListener
  implements AdapterView.OnItemClickListener
{
  final ChatFooterView footer;

  EmoticonGridClickListener(ChatFooterView footer)
  {
    this.footer = footer;
  }

  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (this.footer.smileyPanel.panelType == SmileyType.Gif)
    {
      if (this.footer.modeListener != null)
        this.footer.modeListener.onAttachmentSelected((FileDetail)this.footer.smileyPanel.getItemData(position));
    }
    else
    {
      SmileyItemType itemType = this.footer.smileyPanel.getItemType(position);

      if (itemType == SmileyItemType.del)
      {
        // A non-empty selection is deleted as a whole; a bare cursor at position 0 deletes
        // nothing.
        int selectionStart = this.footer.inputEditText.getSelectionStart();
        int selectionEnd = this.footer.inputEditText.getSelectionEnd();
        if (selectionEnd != selectionStart)
        {
          this.footer.inputEditText.getText().delete(selectionStart, selectionEnd);
        }
        else if (selectionStart > 0)
        {
          // Delete a whole emoticon code if one ends at the cursor, else one character.
          int emoticonLength = this.footer.chatSession.getTrailingEmoticonLength(this.footer.inputEditText.getText().subSequence(0, this.footer.inputEditText.getSelectionEnd()));

          // The length is measured only on the text up to the cursor: with the cursor at 10 and a
          // returned length of 4, characters 6 to 9 go in one step.
          if (emoticonLength > 0)
            this.footer.inputEditText.getText().delete(selectionStart - emoticonLength, selectionStart);
          else {
            this.footer.inputEditText.getText().delete(selectionStart - 1, selectionStart);
          }
        }
        if (this.footer.inputMode == InputMode.voice)
        {
          this.footer.switchToTextMode(false);
        }this.footer.inputEditText.requestFocus();
      }
      else if (itemType == SmileyItemType.common)
      {
        // Common items carry a drawable resource id as an Integer. The face name becomes the
        // underlying text, so getText().toString() in the send handler yields the name, not the
        // picture.
        int resourceId = ((Integer)this.footer.smileyPanel.getItemData(position)).intValue();
        DrawableImageSpan span = ChatFooterView.createInlineIcon(this.footer, resourceId);
        String faceName = this.footer.smileyPanel.getItemName(position);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(faceName);
        // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text typed right beside the face name stays outside
        // the span.
        spannableString.setSpan(span, 0, faceName.length(), 33);

        if (this.footer.inputMode == InputMode.voice)
        {
          this.footer.switchToTextMode(false);
        }this.footer.inputEditText.getText().insert(this.footer.inputEditText.getSelectionEnd(), spannableString);
        this.footer.inputEditText.requestFocus();
      }
    }
  }
}
