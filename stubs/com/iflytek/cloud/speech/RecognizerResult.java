// Stand-in for the older iFlytek MSC speech SDK layout (com.iflytek.cloud.speech; not on Maven
// Central): one dictation result, as JSON.
package com.iflytek.cloud.speech;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
