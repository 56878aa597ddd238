/*
 * Base for requests whose result is a list. The public constructors pick the HTTP method, GET
 * without a map and POST with one. Subclasses must implement parseNetworkResponse, and
 * deliverResponse forwards the parsed list to the stored listener.
 */
package com.renvonor.jysstore.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.renvonor.jysstore.util.LogUtil;

import java.util.List;
import java.util.Map;

public abstract class MListRequest<T> extends Request<List<T>> {

	private Response.Listener<List<T>> mListener;
	private Map<String, String> mMap;

	protected static final String PROTOCOL_CHARSET = "utf-8";

	/**
	 * Private constructors hold the shared setup, so callers can only choose the method by passing
	 * or omitting a map.
	 */
	private MListRequest(final int method, final String url, final Response.Listener<List<T>> listener,
			final Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}
	
	private MListRequest(final int method, final String url,final Map<String, String> map, final Response.Listener<List<T>> listener,
			final Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		mMap = map;
	}

	/**
	 * Without a map the request is a GET, and mMap stays null.
	 */
	public MListRequest(final String url, final Response.Listener<List<T>> listener,
			final Response.ErrorListener errorListener) {
		this(Method.GET, url,listener, errorListener);
		LogUtil.log.i(url);
	}

	/**
	 * With a map the request is a POST, and Volley builds its form body from getParams.
	 */
	public MListRequest(final String url,final Map<String, String> map, final Response.Listener<List<T>> listener,
			final Response.ErrorListener errorListener) {
		this(Method.POST, url,map,listener, errorListener);
		LogUtil.log.i(url);
	}


	
	/**
	 * Volley reads this only when building a body, so the null map of a GET is never used; the map
	 * is logged on each call.
	 */
	@Override
	protected Map<String, String> getParams() throws AuthFailureError{
		LogUtil.log.i(mMap);
		return mMap;
		
	}

	@Override
	protected abstract Response<List<T>> parseNetworkResponse(NetworkResponse response);

	/**
	 * With a null listener the parsed list is dropped without notice.
	 */
	@Override
	protected void deliverResponse(final List<T> response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

}
