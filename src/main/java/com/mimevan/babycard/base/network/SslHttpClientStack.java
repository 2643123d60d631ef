/*
 * Volley HttpClient stack whose constructor registers an https scheme on port 443 using
 * TlsSocketFactory, replacing the client's existing https registration by name.
 */
package com.mimevan.babycard.base.network;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;

public class SslHttpClientStack extends com.android.volley.toolbox.HttpClientStack {

    public SslHttpClientStack(HttpClient mClient) {
        super(mClient);

        final org.apache.http.conn.scheme.SchemeRegistry schemeRegistry =
                this.mClient.getConnectionManager().getSchemeRegistry();
        schemeRegistry.register(new Scheme("https", TlsSocketFactory.createInstance(), 443));
    }
}
