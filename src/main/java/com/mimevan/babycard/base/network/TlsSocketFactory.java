/*
 * Supplies an Apache-style SSL socket factory whose sockets come from its own TLS SSLContext,
 * initialised with the platform's default key managers, trust managers and random source.
 * createInstance builds it over an empty keystore of the default type, which the constructor hands
 * to the superclass. Both createSocket overrides go to sslContext's factory instead of the
 * superclass. Hostnames are checked with the browser-compatible verifier.
 */
package com.mimevan.babycard.base.network;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

import com.mimevan.babycard.base.util.Logger;

public class TlsSocketFactory extends SSLSocketFactory {

	private SSLContext sslContext;
	public class TrustAllManager implements X509TrustManager {
		public void checkClientTrusted(X509Certificate[] chain, String authType) {}
		public void checkServerTrusted(X509Certificate[] chain, String authType) {}
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
	}
		public TlsSocketFactory(KeyStore truststore) throws KeyManagementException, 
			KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		super(truststore);
		try{
			sslContext = SSLContext.getInstance("TLS");
			// 使用系统默认的证书校验
			sslContext.init(null, null, null);
			setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		} catch (Exception e) {}
	}
	/**
	 * socket 创建工厂
	 * @param socket socket
	 * @param host 目标
	 * @param port 端口
	 * @param autoClose 是否自动关闭
	 */
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket, as for a proxy tunnel; autoClose decides
		// whether closing the TLS socket also closes the wrapped one.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}
	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
	
	/**
	 * 创建实例，失败时返回 null
	 */
	public static SSLSocketFactory createInstance() {
		SSLSocketFactory socketFactory = null;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream and password gives an empty store rather than reading one
			// from storage.
			trustStore.load(null, null);
			socketFactory = new TlsSocketFactory(trustStore);
		} catch (Throwable e) {
			Logger.error(e.getMessage());
			e.printStackTrace();
		}
		return socketFactory;
	}
}
