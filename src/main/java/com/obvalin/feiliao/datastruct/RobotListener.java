/*
 * Receives voice events routed by RobotInfo.notifyVoiceEvent and text from notifyText.
 */
package com.obvalin.feiliao.datastruct;

public interface RobotListener {

    void onStart();

    void onStop();

    void onStopResult(boolean succeeded, String text);

    void onResult(boolean succeeded, String text);

    void onError();

    void onText(String text);
}
