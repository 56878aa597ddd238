/*
 * Turns a raw Volley response into one typed object. The body is decoded to text and parsed as a
 * BaseResponse envelope, and on a success flag its data value is rebound to mClazz. Volley calls
 * parseNetworkResponse on a worker thread, then hands the returned result to the listener or error
 * listener given to the constructor.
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

/**
 * Unwraps the server envelope and binds its data field to mClazz. Every failure path ends as a
 * ParseError.
 */
public class ContentRequest<T> extends MRequest<T> {

	/**
	 * The class the data value is rebound to, e.g. HomeRecomData.class for data holding products.
	 */
	private Class<T> mClazz;
	

	public ContentRequest(final String url,
			final Map<String, String> map, final Class<T> clazz,
			final Response.Listener<T> listener,
			final Response.ErrorListener errorListener) {
		super(url, map, listener, errorListener);
		mClazz = clazz;
	}


	public ContentRequest(final String url, final Class<T> clazz,
			final Response.Listener<T> listener,
			final Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
		mClazz = clazz;
	}

	@Override
	protected Response<T> parseNetworkResponse(final NetworkResponse response) {

		Response<T> result;
		try {
			// The Content-Type charset wins; utf-8 applies only when none is named, and an unknown
			// name raises UnsupportedEncodingException.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "utf-8"));
			BaseResponse baseResponse  = JSON.parseObject(jsonString, BaseResponse.class);
			if(baseResponse != null){
				LogUtil.log.i("response---" + baseResponse);
				if (baseResponse.getFlag() == ResponseCode.SUCCESS) {
					Object data = baseResponse.getData();
					if(data != null){
						// getData is typed Object, so the value is written back to JSON text and
						// parsed again as mClazz; e.g. data {"products":[...]} with
						// ShopHotData.class fills products and leaves store null.
						String contentString = JSON.toJSONString(data);
						T t = JSON.parseObject(contentString,  mClazz);
						if(t != null){
							result = Response.success(t,
									HttpHeaderParser.parseCacheHeaders(response));
						}else{
							result = Response.error(new ParseError("数据解析为空"));
						}
					}else{
						result = Response.error(new ParseError("数据返回为空"));
					}
				}else{
					// A non-success flag passes the server's reason through as the error message.
					result = Response.error(new ParseError(baseResponse.getReason()));
				}
			}else{
				result = Response.error(new ParseError("返回数据异常"));
			}
		} catch (UnsupportedEncodingException e) {
			result = Response
					.error(new ParseError("数据解析异常", e));
		}catch (JSONException e) {
			result = Response
					.error(new ParseError("数据解析异常", e));
		} 
		return result;

	}


}
