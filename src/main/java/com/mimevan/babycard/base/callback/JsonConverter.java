package com.mimevan.babycard.base.callback;

import org.json.JSONException;

/**
 * 当response json parse 成功的时候，是 object
 */
public interface JsonConverter {
    /**
     * Turns the parsed JSON object into a result. May throw JSONException when fields are missing
     * or mistyped.
     */
    Object convert(Object obj) throws JSONException;
}
