/*
 * A callback that receives a date as separate year, month and day integers.
 */
package com.obvalin.feiliao.ui.dialog;

public interface IndexCallback {
    void onDateSet(int year, int month, int day);
}
