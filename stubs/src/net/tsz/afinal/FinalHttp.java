// Stand-in for afinal's net.tsz.afinal.FinalHttp: download(url, target, callBack) fetches url with
// URL.openConnection() (so http.proxyHost/Port apply) on a background thread, writes target and
// reports onStart / onLoading(count, current) / onSuccess(File) / onFailure(t, errorNo, msg) on the main looper.
// errorNo is the HTTP status for an HTTP error answer, 0 for an I/O failure.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import net.tsz.afinal.http.AjaxCallBack;

public class FinalHttp {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing in this stub, so a caller gets no handle with which to stop a running
	 * download, unlike afinal, whose download returns an HttpHandler<File>.
	 */
	public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				fetch(url, target, callBack);
			}
		}, "FinalHttp-download");
		thread.setDaemon(true);
		thread.start();
	}

	private void fetch(String url, String target, final AjaxCallBack<File> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		URLConnection connection = null;
		try {
			connection = new URL(url).openConnection();
			if (connection instanceof HttpURLConnection) {
				HttpURLConnection http = (HttpURLConnection) connection;
				int status = http.getResponseCode();
				if (status >= 300) {
					failure(callBack, new IOException("HTTP " + status + " " + http.getResponseMessage() + " for " + url),
							status, http.getResponseMessage());
					return;
				}
			}
			final long count = connection.getContentLengthLong();
			final File file = new File(target);
			File dir = file.getParentFile();
			if (dir != null)
				dir.mkdirs();
			long current = 0;
			long lastReport = 0;
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[16 * 1024];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (callBack.isProgress() && now - lastReport >= callBack.getRate()) {
						lastReport = now;
						loading(callBack, count, current);
					}
				}
			}
			if (callBack.isProgress())
				loading(callBack, count, current);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(file);
				}
			});
		} catch (IOException e) {
			failure(callBack, e, 0, String.valueOf(e));
		} finally {
			if (connection instanceof HttpURLConnection)
				((HttpURLConnection) connection).disconnect();
		}
	}

	private void loading(final AjaxCallBack<File> callBack, final long count, final long current) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	private void failure(final AjaxCallBack<File> callBack, final Throwable t, final int errorNo, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, msg);
			}
		});
	}
}
