/*
 * Installs a process-wide default TLS socket factory for every HttpsURLConnection. A failure is
 * only logged, and the previous default factory stays in place.
 */
package com.mimevan.babycard.base.network;

import com.mimevan.babycard.base.util.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * HTTPS setting for HttpURLConnection: a TLS context with the system's certificate checks.
 */
public class HttpsConfig {

    public static void setup() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null arguments make the context use the platform's default key managers, trust
            // managers and random source.
            context.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }
}
