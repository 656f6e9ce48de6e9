// Stand-in for the iFlytek speech SDK (com.iflytek), which can't be had: why a recognition ended without text.
package com.iflytek.speech;

public class SpeechError {
    private final String description;

    public SpeechError(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
