// Stand-in for the iFlytek speech SDK (com.iflytek), which can't be had: recognizer settings.
package com.iflytek.speech;

public final class SpeechConfig {
    private SpeechConfig() {
    }

    /** Audio sample rates. */
    public enum RATE {
        rate8k
    }
}
