// Stand-in for android-async-http com.loopj.android.http.AsyncHttpClient (obfuscated com.b.a.a.a_2); hands on to
// android-async-http 1.4.9.
package com.b.a.a;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

public class a_2 extends AsyncHttpClient {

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
