/*
 * Holds the flag, reason and data of any server reply. data is a plain Object, so each caller
 * converts it to the type it expects.
 */
package com.renvonor.jysstore.response;

/**
 * The server envelope {"flag":0,"reason":"...","data":...}; flag 0 is success.
 */
public class BaseResponse {

	private int flag;
	private String reason;
	private Object data;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Prints all three fields, for example "flag=0, reason=ok, data=null".
		return "flag=" + flag + ", reason=" + reason + ", data=" + data;
	}

}
