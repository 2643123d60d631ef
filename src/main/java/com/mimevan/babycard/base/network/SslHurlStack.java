/*
 * Volley HttpURLConnection stack that calls HttpsConfig.setup before opening any https URL; plain
 * http URLs open without it.
 */
package com.mimevan.babycard.base.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class SslHurlStack extends com.android.volley.toolbox.HurlStack {

    /**
     * 增加https请求设置
     */
    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        if (url.toString().startsWith("https")) {
            HttpsConfig.setup();
        }
        return (HttpURLConnection) url.openConnection();
    }

}
