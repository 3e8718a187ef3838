// Stand-in for android-async-http com.loopj.android.http.AsyncHttpClient (obfuscated com.b.a.a.a_2); hands on to
// android-async-http 1.4.9.
package com.b.a.a;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

public class a_2 extends AsyncHttpClient {

	/** Goes through the JVM's HTTP proxy setting when there is one, as the JVM's own HTTP clients do. */
	public a_2() {
		if (System.getProperty("http.proxyHost") != null)
			setProxy(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80));
	}

	public void a(String header, String value) {
		addHeader(header, value);
	}

	public void a(int timeout) {
		setTimeout(timeout);
	}

	public RequestHandle a(String url, h params, ResponseHandlerInterface responseHandler) {
		return post(url, params, responseHandler);
	}
}
