/*
 * Stand-in for the HTTP request library's request (not the vendor's code): method, URL, tag, form
 * parameters and the two listeners. A subclass only turns the reply body into T (parseResponse);
 * it may override getParams() (form fields, sent as the POST body or the GET query) or
 * getBody()/getBodyContentType().
 */
package com.android.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public abstract class Request<T> {

	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	private final int method;
	private final String url;
	private final Response.Listener<T> listener;
	private final Response.ErrorListener errorListener;
	private Object tag;
	private volatile boolean canceled;

	public Request(int method, String url, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		this.method = method;
		this.url = url;
		this.listener = listener;
		this.errorListener = errorListener;
	}

	/** Turns the reply body (text) into the result; an exception makes it an error. */
	protected abstract T parseResponse(String body) throws Exception;

	/** Form fields of the request; null for none. */
	public Map<String, String> getParams() {
		return null;
	}

	/** The POST body: the form fields, URL-encoded. */
	public byte[] getBody() {
		String form = encodeParams();
		try {
			return form == null ? null : form.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	public int getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public Request<?> setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	public Object getTag() {
		return tag;
	}

	/** A cancelled request delivers nothing. */
	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	String encodeParams() {
		Map<String, String> params = getParams();
		if (params == null || params.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	void deliverResponse(T response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	void deliverError(VolleyError error) {
		if (errorListener != null) {
			errorListener.onErrorResponse(this, error);
		}
	}
}
