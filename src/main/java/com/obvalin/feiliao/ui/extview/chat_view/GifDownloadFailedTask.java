/*
 * Runnable that, unless cancelled, shows a short emoticon-download-failed toast and then calls
 * SmileyPanelGifDownLoad.showDownloadFailed on the panel reached through the GifDownloadListener
 * it was given.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import com.obvalin.felio.R;
import com.obvalin.feiliao.utils.system.ToastUtils;

final class GifDownloadFailedTask
  implements Runnable
{
  private final boolean cancelled;
  final GifDownloadListener host;

  GifDownloadFailedTask(GifDownloadListener listener)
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
