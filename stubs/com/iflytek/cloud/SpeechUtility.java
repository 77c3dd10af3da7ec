// Stand-in for the iFlytek MSC speech SDK (not on Maven Central): SDK set-up with the app id.
// Nothing here talks to iFlytek's servers, so set-up only records that it happened.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
