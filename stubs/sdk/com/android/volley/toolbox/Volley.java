/*
 * Stand-in for the HTTP request library's entry point (not the vendor's code): makes a request
 * queue with four worker threads.
 */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

	public static RequestQueue newRequestQueue(Context context) {
		return new RequestQueue(4);
	}
}
