/*
 * Feeds Universal Image Loader connections, installing the app's HTTPS setting before each https
 * image download. Other URLs go straight to the base downloader.
 */
package com.mimevan.babycard.base.network.image;

import android.content.Context;

import com.mimevan.babycard.base.network.HttpsConfig;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * UIL downloader that applies the app's HTTPS setting before https connections.
 */
public class ImageDownloader extends BaseImageDownloader {

    public ImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        // The check runs on every https image, so the default socket factory is installed again
        // each time, just before the connection is created.
        if (url.startsWith("https")) {
            HttpsConfig.setup();
        }
        return super.createConnection(url, extra);
    }
}
