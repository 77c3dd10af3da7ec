// Stand-in for the older iFlytek MSC speech SDK layout (com.iflytek.cloud.speech; not on Maven
// Central): an engine error.
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + ".(错误码:" + errorCode + ")" : getMessage();
    }
}
