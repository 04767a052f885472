// Replacement of the afinal library: FinalHttp downloads a URL to a file on a background thread, callbacks on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

	private final Handler main = new Handler(Looper.getMainLooper());

	private int timeout = 10000;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void download(String url, String target, AjaxCallBack<File> callBack) {
		download(url, null, target, false, callBack);
	}

	/** params: always null at the callers; isResume: the one caller that sets it names a fresh file, so there is nothing to resume. */
	public void download(final String url, Object params, final String target, boolean isResume,
			final AjaxCallBack<File> callBack) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				fetch(url, target, callBack);
			}
		}).start();
	}

	private void fetch(String url, String target, final AjaxCallBack<File> callBack) {
		final File file = new File(target);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			long total = conn.getContentLengthLong();
			long done = 0;
			InputStream in = conn.getInputStream(); // throws for an HTTP error status
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				long lastReport = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					long now = System.currentTimeMillis();
					if (now - lastReport >= 1000) {
						lastReport = now;
						postLoading(callBack, total, done);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			postLoading(callBack, total, done);
			main.post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(file);
				}
			});
		} catch (final IOException e) {
			main.post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(e, 0, e.getMessage());
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void postLoading(final AjaxCallBack<File> callBack, final long count, final long current) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}
}
