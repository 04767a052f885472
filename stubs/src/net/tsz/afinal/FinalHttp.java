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

	public Object download(String url, String target, AjaxCallBack<File> callBack) {
		return download(url, null, target, false, callBack);
	}

	/** params: always null at the callers; isResume: continue an existing target file with a Range request. */
	public Object download(final String url, Object params, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				fetch(url, target, isResume, callBack);
			}
		});
		thread.start();
		return thread;
	}

	private void fetch(String url, String target, boolean isResume, final AjaxCallBack<File> callBack) {
		final File file = new File(target);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			long done = 0;
			if (isResume && file.exists()) {
				done = file.length();
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			final int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_PARTIAL) {
				// the server continues where the file stops
			} else if (code / 100 == 2) {
				done = 0;
			} else {
				final String message = conn.getResponseMessage();
				main.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(new IOException("HTTP " + code), code, message);
					}
				});
				return;
			}
			long length = conn.getContentLengthLong();
			final long total = length < 0 ? -1 : done + length;
			InputStream in = conn.getInputStream();
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file, done > 0);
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
