/*
 * Lazily builds one process-wide DefaultHttpClient, backed by a thread-safe connection pool and
 * routed through the default ProxySelector.
 */
package com.belvenix.service;

import java.net.ProxySelector;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * The one HttpClient shared by HttpUtil's requests, safe to use from several threads at once.
 * Requests go through whatever proxy the JVM's ProxySelector names.
 */
public class CustomerHttpClient {
	private static DefaultHttpClient customerHttpClient;

	/**
	 * synchronized so two threads calling at the same time cannot each build a client; later calls
	 * return the same instance.
	 */
	public static synchronized DefaultHttpClient getHttpClient() {
		if (customerHttpClient == null) {
			// A plain client supplies the default params and schemes (http 80, https 443).
			DefaultHttpClient defaults = new DefaultHttpClient();
			HttpParams params = defaults.getParams();
			// The pooled manager reuses the throwaway client's params and scheme registry, so the
			// shared client keeps the same defaults.
			ThreadSafeClientConnManager conMgr = new ThreadSafeClientConnManager(params,
					defaults.getConnectionManager().getSchemeRegistry());
			customerHttpClient = new DefaultHttpClient(conMgr, params);
			customerHttpClient.setRoutePlanner(new ProxySelectorRoutePlanner(
					customerHttpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		}
		return customerHttpClient;
	}
}
