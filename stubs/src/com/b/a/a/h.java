// Stand-in for android-async-http com.loopj.android.http.RequestParams (obfuscated com.b.a.a.h); hands on to
// android-async-http 1.4.9.
package com.b.a.a;

import java.io.File;
import java.io.FileNotFoundException;

import com.loopj.android.http.RequestParams;

public class h extends RequestParams {

	public void a(String key, File file) throws FileNotFoundException {
		put(key, file);
	}
}
