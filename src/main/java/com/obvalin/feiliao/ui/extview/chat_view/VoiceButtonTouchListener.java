/*
 * Push-to-talk handler for the footer's voice button. A press changes the button's text and
 * background and starts recording through voiceInputListener; release, cancel or a touch outside
 * restores the look and stops recording. Both steps need external storage, and without it a
 * release shows a no-SD-card toast instead.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.MotionEvent;
import android.view.View;

import com.obvalin.felio.R;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;

final class VoiceButtonTouchListener
  implements View.OnTouchListener
{
  final ChatFooterView footer;

  VoiceButtonTouchListener(ChatFooterView footer)
  {
    this.footer = footer;
  }

  public final boolean onTouch(View view, MotionEvent motionEvent)
  {
    switch (motionEvent.getAction()) {
    // 0 is ACTION_DOWN; returning true here is needed to keep receiving the rest of the gesture.
    case 0:
      // Pressed: start recording if external storage is available.
      this.footer.voiceButton.setText(R.string.chat_voice_btn_press);
      this.footer.voiceButton.setBackgroundResource(R.drawable.chat_footer_voice_p);
      if (StorageUtils.isExternalStorageAvailable() && this.footer.voiceInputListener != null) {
        this.footer.voiceInputListener.onVoiceStart();
      }
      return true;
    // 1, 3 and 4 are ACTION_UP, ACTION_CANCEL and ACTION_OUTSIDE.
    case 1:
    case 3:
    case 4:
    {
      // Released or cancelled: stop recording.
      this.footer.voiceButton.setBackgroundResource(R.drawable.chat_footer_voice_n);
      this.footer.voiceButton.setText(R.string.chat_voice_btn);
      if (StorageUtils.isExternalStorageAvailable()) {
        if (this.footer.voiceInputListener != null) {
          this.footer.voiceInputListener.onVoiceStop();
        }
        break;
      }
      ToastUtils.showLongResource(R.string.welcome_no_sdcard_reminder);
      break;
    }
    default:
      break;
    }
    return false;
  }
}
