/*
 * Volley error type that carries a readable message for a failed response parse, optionally with
 * the exception that caused it.
 */
package com.renvonor.jysstore.error;

import com.android.volley.VolleyError;

public class ParseError extends VolleyError{

	public ParseError(String exceptionMessage)
    {
        super(exceptionMessage);
    }
	
	public ParseError(String exceptionMessage, Throwable reason)
    {
        super(exceptionMessage,reason);
    }
}
