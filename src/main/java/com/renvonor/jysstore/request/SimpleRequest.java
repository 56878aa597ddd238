/*
 * Parses the body into a BaseResponse envelope and, on a flag equal to ResponseCode.SUCCESS,
 * delivers the whole envelope, leaving data for the listener to read. Other flags become a
 * ParseError carrying the server's reason. A null parse, an unknown charset or malformed JSON each
 * become a ParseError with a fixed message.
 */
package com.renvonor.jysstore.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.renvonor.jysstore.constants.ResponseCode;
import com.renvonor.jysstore.error.ParseError;
import com.renvonor.jysstore.response.BaseResponse;
import com.renvonor.jysstore.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class SimpleRequest extends MRequest<BaseResponse> {

	public SimpleRequest(final String url,
			final Map<String, String> map,
			final Response.Listener<BaseResponse> listener,
			final Response.ErrorListener errorListener) {
		super(url, map, listener, errorListener);
	}

	public SimpleRequest(final String url,
			final Response.Listener<BaseResponse> listener,
			final Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	@Override
	protected Response<BaseResponse> parseNetworkResponse(final NetworkResponse response) {
		Response<BaseResponse> result;
		try {
			// The Content-Type charset wins, falling back to utf-8 when the header names none.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "utf-8"));
			BaseResponse baseResponse  = JSON.parseObject(jsonString, BaseResponse.class);
			if(baseResponse != null){
				LogUtil.log.i("response---" + baseResponse);
				
				if(baseResponse.getFlag() == ResponseCode.SUCCESS){
					// Unlike ContentRequest, success does not require a data value, so a reply
					// whose data is null still succeeds.
					result = Response.success(baseResponse,
							HttpHeaderParser.parseCacheHeaders(response));
				}else{
					result = Response.error(new ParseError(baseResponse.getReason()));
				}
			}else{
				result = Response.error(new ParseError("返回数据异常"));
			}
			
		} catch (UnsupportedEncodingException e) {
			// An encoding failure gets its own message here, separate from the JSON failure below.
			result = Response
					.error(new ParseError("数据编码不支持", e));
		}catch (JSONException e) {
			result = Response
					.error(new ParseError("数据解析异常", e));
		} 
		
		return result;
	}

}
