/*
 * Base Volley request whose subclasses parse the raw response into T. The constructor called fixes
 * the HTTP method. Each constructor logs the url at creation, and Volley hands the parsed value to
 * the listener on delivery.
 */
package com.renvonor.jysstore.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.renvonor.jysstore.util.LogUtil;

import java.util.Map;

/**
 * The twin of MListRequest for a single T: with a map the request is POST, without one it is GET.
 */
public abstract class MRequest<T> extends Request<T> {

	private Response.Listener<T> mListener;
	/**
	 * Set only by the POST constructor; after the GET constructor it stays null.
	 */
	private Map<String, String> mMap;

	public MRequest(final String url, final Response.Listener<T> listener,
			final Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		mListener = listener;
		LogUtil.log.i(url);
	}

	public MRequest(final String url, final Map<String, String> map, final Response.Listener<T> listener,
			final Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mMap = map;
		LogUtil.log.i(url);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley reads this to build the request body, so the map entries become form fields. The
		// map is logged whole before it is returned.
		LogUtil.log.i(mMap);
		return mMap;
	}

	@Override
	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	@Override
	protected void deliverResponse(final T response) {
		// A null listener is allowed, and then the parsed result is dropped.
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

}
