// Stand-in for Unisound offline TTS (com.unisound.client.SpeechSynthesizer): "speaks" by recording the text and reporting the events; see README.
package com.unisound.client;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    /** The last text spoken, for tests. */
    public static String lastText;
    private static final int TTS_KEY_FRONTEND_MODEL_PATH = 2030, TTS_KEY_BACKEND_MODEL_PATH = 2031;
    private static final int TTS_EVENT_INIT = 2101, TTS_EVENT_SYNTHESIZER_START = 2102,
            TTS_EVENT_SYNTHESIZER_END = 2103, TTS_EVENT_PLAYING_START = 2106, TTS_EVENT_PLAYING_END = 2107,
            TTS_EVENT_RELEASE = 2112;
    private final Map<Integer, Object> options = new HashMap<>();
    private SpeechSynthesizerListener listener;
    private boolean ready;

    /**
     * The context, key and secret are ignored here, while the Unisound engine uses them.
     */
    public SpeechSynthesizer(Context context, String appKey, String secret) {
    }

    public void setOption(int key, Object value) {
        options.put(key, value);
    }

    public void setTTSListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /** Fails (onError) when a model path set by setOption names no file, as the engine would. */
    public void init(String config) {
        for (int key : new int[]{TTS_KEY_FRONTEND_MODEL_PATH, TTS_KEY_BACKEND_MODEL_PATH}) {
            if (options.containsKey(key) && !new File(String.valueOf(options.get(key))).isFile()) {
                if (listener != null) {
                    listener.onError(-1, "model file not found: " + options.get(key));
                }
                return;
            }
        }
        ready = true;
        event(TTS_EVENT_INIT);
    }

    /** Says nothing until init has succeeded. */
    public void playText(String text) {
        if (!ready) {
            return;
        }
        // All four events fire synchronously on the caller's thread before playText returns, while
        // the engine synthesizes and plays in the background and reports later.
        lastText = text;
        event(TTS_EVENT_SYNTHESIZER_START);
        event(TTS_EVENT_SYNTHESIZER_END);
        event(TTS_EVENT_PLAYING_START);
        event(TTS_EVENT_PLAYING_END);
    }

    /** Releases the engine: it says nothing until init runs again. */
    public void release(int type, String data) {
        ready = false;
        event(TTS_EVENT_RELEASE);
    }

    private void event(int type) {
        if (listener != null) {
            listener.onEvent(type);
        }
    }
}
