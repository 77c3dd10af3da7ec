// Stand-in for the iFlytek MSC speech SDK (not on Maven Central): the dictation dialog. show()
// starts the engine listening; the text then comes through SpeechRecognizer.hear(text).
package com.iflytek.cloud.ui;

import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog {
    private final SpeechRecognizer recognizer;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context) {
        this(context, null);
    }

    public RecognizerDialog(Context context, InitListener initListener) {
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
    }

    public void setParameter(String key, String value) {
        recognizer.setParameter(key, value);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        recognizer.startListening(listener);
    }

    public void dismiss() {
        recognizer.cancel();
    }
}
