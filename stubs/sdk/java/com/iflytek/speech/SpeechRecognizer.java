// Stand-in for the iFlytek speech SDK (com.iflytek), which can't be had: an online recognizer with no server here; it makes up no text and ends each stream with an error (onEnd on the main thread) saying nothing was recognised.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;

public class SpeechRecognizer {
    private final Handler mainHandler;
    private RecognizerListener listener;
    private int bytesWritten;

    private SpeechRecognizer(Context context) {
        this.mainHandler = new Handler(context.getMainLooper());
    }

    public static SpeechRecognizer createRecognizer(Context context, String params) {
        return new SpeechRecognizer(context);
    }

    public void setSampleRate(SpeechConfig.RATE rate) {
    }

    /** Starts a stream of audio (written with writeAudio) to be recognised for the listener. */
    public void recognizeStream(RecognizerListener listener, String grammar, String params, String extra) {
        this.listener = listener;
        this.bytesWritten = 0;
    }

    public void writeAudio(byte[] data, int offset, int length) {
        bytesWritten += length;
    }

    /** Ends the stream: the listener hears that nothing was recognised. */
    public void stopListening() {
        final RecognizerListener l = listener;
        listener = null;
        if (l == null) return;
        final SpeechError error = new SpeechError("no speech recognition service: "
                + bytesWritten + " bytes of audio not recognised");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onEndOfSpeech();
                l.onEnd(error);
            }
        });
    }
}
