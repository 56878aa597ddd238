package com.renvonor.jysstore.error;

import com.android.volley.VolleyError;

/**
 * Extends VolleyError so parse failures reach the request's ErrorListener.
 */
public class ParseEr extends VolleyError{

	public ParseEr(String exceptionMessage)
    {
        super(exceptionMessage);
    }
	
	public ParseEr(String exceptionMessage, Throwable reason)
    {
        super(exceptionMessage,reason);
    }
}
