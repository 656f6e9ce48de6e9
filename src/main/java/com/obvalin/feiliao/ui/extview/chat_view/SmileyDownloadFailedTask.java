/*
 * Runnable doing the same as GifDownloadFailedTask: unless cancelled, it shows a short
 * download-failed toast and calls showDownloadFailed on the GifDownloadListener's panel.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import com.obvalin.felio.R;
import com.obvalin.feiliao.utils.system.ToastUtils;

final class SmileyDownloadFailedTask
  implements Runnable
{
  private final boolean cancelled;
  final GifDownloadListener host;

  SmileyDownloadFailedTask(GifDownloadListener listener)
  {
    this.host = listener;
    this.cancelled = false;
  }

  public final void run()
  {
    if (!this.cancelled) {
      this.host.panel.getContext();
      ToastUtils.showShortResource(R.string.emoticon_download_failed);
      SmileyPanelGifDownLoad.showDownloadFailed(this.host.panel);
    }
  }
}
