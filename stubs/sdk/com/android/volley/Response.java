/*
 * Stand-in for the HTTP request library's callbacks (not the vendor's code): the success listener
 * and the two-argument error listener this app's copy of the library uses.
 */
package com.android.volley;

public class Response {

	public interface Listener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(Request<?> request, VolleyError error);
	}
}
