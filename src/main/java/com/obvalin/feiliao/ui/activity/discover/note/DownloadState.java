/*
 * Stages of a note download and its thumbnail, with a separate failure state for each.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

enum DownloadState {
  Default, DownLoading, DownLoadingThumb, End, Failed, ThumbFailed;
}
