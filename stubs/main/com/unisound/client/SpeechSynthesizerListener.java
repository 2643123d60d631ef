// Stand-in for Unisound's SpeechSynthesizerListener (com.unisound.client): engine events and errors; see README.
package com.unisound.client;

public interface SpeechSynthesizerListener {
    void onEvent(int type);

    void onError(int type, String errorMSG);
}
