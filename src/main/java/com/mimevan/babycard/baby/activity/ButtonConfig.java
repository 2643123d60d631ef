/*
 * Holds the text and background resource id that AlertPopup applies to one of its buttons; the
 * no-argument constructor leaves the text null and the resource id 0.
 */
package com.mimevan.babycard.baby.activity;

public class ButtonConfig{
    private String text;
    private int backgroundRes;

    public ButtonConfig(String text, int backgroundRes) {
        this.text = text;
        this.backgroundRes = backgroundRes;
    }

    public ButtonConfig(){

    }

    public String getText() {
        return text;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }
}
