package com.obvalin.feiliao.ui.dialog;

/**
 * Receives the time picked in DialogFactory.showTimePicker, as hour of day and minute.
 */
public interface TimeSelectListener {
    void onTimeSelected(int hour, int minute);
}
