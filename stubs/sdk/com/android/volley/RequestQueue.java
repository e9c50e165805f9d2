/*
 * Stand-in for the HTTP request library's queue (not the vendor's code): runs each added request
 * over HttpURLConnection on a background thread and delivers the result or the error on the main
 * thread; cancelled requests deliver nothing.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {

	private final Set<Request<?>> current = new HashSet<Request<?>>();
	private final ExecutorService executor;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public RequestQueue(int threadPoolSize) {
		executor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "volley-network");
				t.setDaemon(true);
				return t;
			}
		});
	}

	public <T> Request<T> add(final Request<T> request) {
		synchronized (current) {
			current.add(request);
		}
		// Running starts as soon as a request is added, with no cache and no start() call, unlike
		// Volley's RequestQueue, which runs nothing until start() is called.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				perform(request);
			}
		});
		return request;
	}

	/** Cancels every queued or running request carrying this tag. */
	public void cancelAll(Object tag) {
		// A null tag here cancels the requests whose tag is null, unlike Volley, which throws
		// IllegalArgumentException for a null tag.
		synchronized (current) {
			for (Request<?> request : current) {
				if (request.getTag() == tag) {
					request.cancel();
				}
			}
		}
	}

	private <T> void perform(final Request<T> request) {
		if (request.isCanceled()) {
			finish(request);
			return;
		}
		T result = null;
		VolleyError error = null;
		try {
			result = request.parseResponse(execute(request));
		} catch (VolleyError e) {
			error = e;
		} catch (Exception e) {
			error = new VolleyError(e);
		}
		final T response = result;
		final VolleyError failure = error;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				finish(request);
				if (request.isCanceled()) {
					return;
				}
				if (failure == null) {
					request.deliverResponse(response);
				} else {
					request.deliverError(failure);
				}
			}
		});
	}

	private void finish(Request<?> request) {
		synchronized (current) {
			current.remove(request);
		}
	}

	private static String execute(Request<?> request) throws IOException, VolleyError {
		String url = request.getUrl();
		boolean post = request.getMethod() == Request.Method.POST;
		if (!post) {
			String query = request.encodeParams();
			if (query != null) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Each request gets a single attempt with 15-second timeouts, unlike Volley's default
		// retry policy, which uses 2.5 seconds and one retry.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			if (post) {
				conn.setRequestMethod("POST");
				byte[] body = request.getBody();
				if (body != null) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", request.getBodyContentType());
					conn.setFixedLengthStreamingMode(body.length);
					OutputStream os = conn.getOutputStream();
					os.write(body);
					os.close();
				}
			}
			int code = conn.getResponseCode();
			if (code < 200 || code > 299) {
				throw new VolleyError("HTTP " + code + " " + url);
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			is.close();
			return new String(bos.toByteArray(), charset(conn.getContentType()));
		} finally {
			conn.disconnect();
		}
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).trim();
				}
			}
		}
		return "UTF-8";
	}
}
