/*
 * Stand-in for the HTTP request library's error (not the vendor's code): why a request failed
 * (no connection, an HTTP error status, or a reply that could not be parsed).
 */
package com.android.volley;

public class VolleyError extends Exception {

	private static final long serialVersionUID = 1L;

	public VolleyError(String message) {
		super(message);
	}

	public VolleyError(Throwable cause) {
		super(cause);
	}
}
