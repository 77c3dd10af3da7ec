// Stand-in for the iFlytek MSC speech SDK (not on Maven Central): the text-to-speech engine,
// standing in for the speaker. startSpeaking walks through the text one phrase at a time at a
// reading pace set by the "speed" parameter, reporting begin, buffer, progress and completion to
// the listener on the main thread as the engine does, and makes no sound.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Fakes playback with main-thread timers: each Session posts itself once per phrase, and a newer
 * session or a stop makes older runs return, whereas the real engine synthesises and plays audio.
 */
public class SpeechSynthesizer {
    private static final long MS_PER_CHAR_AT_SPEED_50 = 200;
    private static final String PAUSES = "，。！？；：、,.!?;:\n";

    private static SpeechSynthesizer synthesizer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private Session session;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener) {
        if (synthesizer == null) {
            synthesizer = new SpeechSynthesizer();
        }
        if (initListener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    public static synchronized SpeechSynthesizer getSynthesizer() {
        return synthesizer;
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

    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        session = new Session(text == null ? "" : text, listener, charDelay());
        handler.post(session);
        return ErrorCode.SUCCESS;
    }

    public void pauseSpeaking() {
        Session s = session;
        if (s != null && !s.paused) {
            s.paused = true;
            handler.removeCallbacks(s);
            if (s.listener != null) {
                s.listener.onSpeakPaused();
            }
        }
    }

    public void resumeSpeaking() {
        Session s = session;
        if (s != null && s.paused) {
            s.paused = false;
            if (s.listener != null) {
                s.listener.onSpeakResumed();
            }
            handler.post(s);
        }
    }

    public void stopSpeaking() {
        Session s = session;
        session = null;
        if (s != null) {
            handler.removeCallbacks(s);
        }
    }

    public boolean isSpeaking() {
        Session s = session;
        return s != null && !s.paused;
    }

    public synchronized boolean destroy() {
        stopSpeaking();
        params.clear();
        if (synthesizer == this) {
            synthesizer = null;
        }
        return true;
    }

    private long charDelay() {
        int speed = 50;
        try {
            String s = params.get("speed");
            if (s != null) {
                speed = Integer.parseInt(s.trim());
            }
        } catch (NumberFormatException ignored) {
        }
        speed = Math.max(1, Math.min(100, speed));
        // Pace example: speed 50 gives 200 ms per character, 100 gives 100 ms and 25 gives 400 ms;
        // values that do not parse fall back to 50.
        return MS_PER_CHAR_AT_SPEED_50 * 50 / speed;
    }

    /** One utterance: each run() speaks the next phrase, then schedules the one after it. */
    private class Session implements Runnable {
        final String text;
        final SynthesizerListener listener;
        final long charDelay;
        boolean begun;
        boolean paused;
        int pos;

        Session(String text, SynthesizerListener listener, long charDelay) {
            this.text = text;
            this.listener = listener;
            this.charDelay = charDelay;
        }

        @Override
        public void run() {
            if (session != this || paused) {
                return;
            }
            int len = text.length();
            if (!begun) {
                begun = true;
                if (listener != null) {
                    // Buffering is reported once, as finished, before speaking starts, whereas the
                    // real engine reports it in steps while it synthesises.
                    listener.onBufferProgress(100, 0, len, null);
                    listener.onSpeakBegin();
                }
            }
            if (pos >= len) {
                session = null;
                if (listener != null) {
                    listener.onCompleted(null);
                }
                return;
            }
            int end = pos;
            while (end < len && PAUSES.indexOf(text.charAt(end)) < 0) {
                end++;
            }
            if (end < len) {
                end++;
            }
            int begin = pos;
            pos = end;
            if (listener != null) {
                listener.onSpeakProgress(len == 0 ? 100 : end * 100 / len, begin, end);
            }
            if (session == this && !paused) {
                handler.postDelayed(this, (end - begin) * charDelay);
            }
        }
    }
}
