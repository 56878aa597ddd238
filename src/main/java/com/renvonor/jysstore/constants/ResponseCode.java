/*
 * Holds two distinct integer result codes, SUCCESS as 0 and FAIL as 1.
 */
package com.renvonor.jysstore.constants;

public class ResponseCode {
	public final static int SUCCESS = 0;
	public final static int FAIL = 1;
}
