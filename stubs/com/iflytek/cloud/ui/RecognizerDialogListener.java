// Stand-in for the iFlytek MSC speech SDK (not on Maven Central): the dictation dialog's callbacks.
// The app's files use both the current (com.iflytek.cloud) and the older (com.iflytek.cloud.speech)
// result and error types, so each callback exists in both forms; a listener overrides the form it
// uses and the other stays a no-op.
package com.iflytek.cloud.ui;

public interface RecognizerDialogListener {
    default void onResult(com.iflytek.cloud.RecognizerResult results, boolean isLast) {
    }

    default void onResult(com.iflytek.cloud.speech.RecognizerResult results, boolean isLast) {
    }

    default void onError(com.iflytek.cloud.SpeechError error) {
    }

    default void onError(com.iflytek.cloud.speech.SpeechError error) {
    }
}
