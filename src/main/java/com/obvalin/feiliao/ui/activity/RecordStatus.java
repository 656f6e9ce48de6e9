/*
 * Screen states that VideoRecordActivity.setStatus reads to choose which controls to show.
 */
package com.obvalin.feiliao.ui.activity;

enum RecordStatus {
    STATUS_NORMAL, STATUS_RECORDING, STATUS_RECORDCOMPLETE, STATUS_RERECORDING, STATUS_SENDING, STATUS_PLAYING;
}
