// Stand-in for the iFlytek MSC speech SDK (not on Maven Central): the dictation engine, standing in
// for the microphone. While a RecognizerDialog is shown it listens; hear(text) hands it what was
// said, and the app's listener gets that text as a final result in iFlytek's dictation JSON.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.ui.RecognizerDialogListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static SpeechRecognizer recognizer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private RecognizerDialogListener listener;
    private int sn;

    private SpeechRecognizer() {
    }

    public static synchronized SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        if (recognizer == null) {
            recognizer = new SpeechRecognizer();
        }
        if (initListener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    public static synchronized SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    /** Starts a dictation session whose result goes to the given listener. */
    public synchronized void startListening(RecognizerDialogListener listener) {
        this.listener = listener;
        sn = 0;
    }

    public synchronized boolean isListening() {
        return listener != null;
    }

    public synchronized void cancel() {
        listener = null;
    }

    /**
     * The words the user said, as the microphone would hear them. Ends the session and hands the
     * text to the listener as the last result. Returns false when nobody is listening.
     */
    public boolean hear(final String text) {
        final RecognizerDialogListener l;
        final String json;
        synchronized (this) {
            l = listener;
            if (l == null) {
                return false;
            }
            listener = null;
            json = toResultJson(++sn, text == null ? "" : text);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onResult(new RecognizerResult(json), true);
                l.onResult(new com.iflytek.cloud.speech.RecognizerResult(json), true);
            }
        });
        return true;
    }

    public synchronized boolean destroy() {
        listener = null;
        params.clear();
        if (recognizer == this) {
            recognizer = null;
        }
        return true;
    }

    // {"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":"..."}]}]}
    private static String toResultJson(int sn, String text) {
        try {
            JSONObject word = new JSONObject().put("sc", 0).put("w", text);
            JSONObject ws = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", sn).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
