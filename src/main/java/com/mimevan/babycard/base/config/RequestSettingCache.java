/*
 * Loads the per-request settings from assets/request_settings.json into a map keyed by request
 * key. The file holds one shared baseUrl and a "requests" object. Each entry is stored as a
 * FieldInfo after that base URL is copied into it. The lazy singleton means the file is read at
 * most once per process.
 */
package com.mimevan.babycard.base.config;

import com.google.gson.Gson;
import com.mimevan.babycard.base.application.App;
import com.mimevan.babycard.base.entity.FieldInfo;
import com.mimevan.babycard.base.util.Logger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * The request settings of assets/request_settings.json, read once, keyed by request key.
 */
public class RequestSettingCache {

    private static RequestSettingCache instance;
    /**
     * getSetting hands out these same objects, so a change made through FieldInfo.setPath is seen
     * by every later caller of that key.
     */
    private Map<String, FieldInfo> settings = new HashMap<String, FieldInfo>();

    private static class SettingsFile {
        String baseUrl;
        Map<String, FieldInfo> requests;
    }

    private RequestSettingCache() {
        try {
            Reader reader = new InputStreamReader(App.getInstance().getAssets().open("request_settings.json"), "UTF-8");
            SettingsFile file = new Gson().fromJson(reader, SettingsFile.class);
            reader.close();
            for (Map.Entry<String, FieldInfo> entry : file.requests.entrySet()) {
                // Copying the shared base URL into each entry is what lets FieldInfo.getUrl build
                // a full URL on its own.
                entry.getValue().setBaseUrl(file.baseUrl);
                settings.put(entry.getKey(), entry.getValue());
            }
        } catch (IOException e) {
            // On a read failure the map stays empty, so every getSetting call returns null.
            Logger.error("request_settings.json " + e.getMessage());
        }
    }

    /**
     * Synchronized so two threads calling first cannot both build an instance and read the file
     * twice.
     */
    public static synchronized RequestSettingCache getInstance() {
        if (instance == null) {
            instance = new RequestSettingCache();
        }
        return instance;
    }

    public FieldInfo getSetting(String key) {
        return settings.get(key);
    }
}
