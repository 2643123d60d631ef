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
        String protocol = url.toString();
        if (protocol.startsWith("https")) {
            HttpsConfig.setup();
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        return connection;
    }

}
