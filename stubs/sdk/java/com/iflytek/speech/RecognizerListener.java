// Stand-in for the iFlytek speech SDK (com.iflytek), which can't be had: what the recognizer reports to.
package com.iflytek.speech;

import java.util.ArrayList;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onCancel();

    /** The end of one recognition; error is null when it succeeded. */
    void onEnd(SpeechError error);

    void onEndOfSpeech();

    /** Pieces of text (RecognizerResult); isLast marks the final ones. */
    void onResults(ArrayList results, boolean isLast);

    void onVolumeChanged(int volume);
}
