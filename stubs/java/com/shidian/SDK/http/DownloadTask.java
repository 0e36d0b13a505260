package com.shidian.SDK.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the maker's SDK DownloadTask: downloads a URL into a file with HttpURLConnection
 * on a background thread and reports to the callback on the main thread.
 */
public class DownloadTask {

	public interface DownloadCallback {
		/** Percent done, 0..100; sent each time it changes (only when the size is known). */
		void onProgressUpdate(int progress);

		/** The download failed; a partly written file is deleted. */
		void onFinal();

		/** The whole file is at path. */
		void onDownloadFinish(File file);
	}

	private final DownloadCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public DownloadTask(DownloadCallback callback) {
		this.callback = callback;
	}

	/** Starts downloading url into the file path (its folders are made). */
	public void execute(final String url, final String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url, path);
			}
		}, "DownloadTask").start();
	}

	private void download(String url, String path) {
		final File file = new File(path);
		HttpURLConnection conn = null;
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code);
			}
			long total = conn.getContentLength();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				long done = 0;
				int lastPercent = -1;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					if (total > 0) {
						final int percent = (int) (done * 100 / total);
						if (percent != lastPercent) {
							lastPercent = percent;
							handler.post(new Runnable() {
								@Override
								public void run() {
									callback.onProgressUpdate(percent);
								}
							});
						}
					}
				}
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onDownloadFinish(file);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onFinal();
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
