/*
 * Same envelope handling as ContentRequest, but the data value is bound as a list of mClazz and
 * delivered as List<T>. The body is decoded, parsed into a BaseListResponse and checked against
 * ResponseCode.SUCCESS. Then data is re-serialised and parsed as an array, and every other outcome
 * becomes a ParseError.
 */
package com.renvonor.jysstore.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.renvonor.jysstore.constants.ResponseCode;
import com.renvonor.jysstore.error.ParseError;
import com.renvonor.jysstore.response.BaseListResponse;
import com.renvonor.jysstore.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class ListRequest<T> extends MListRequest<T> {

	/**
	 * Element type of the list, e.g. GoodsItem.class for a data array of goods.
	 */
	private Class<T> mClazz;
	

	public ListRequest(final String url, final Map<String, String> map, final Class<T> clazz,
			final Response.Listener<List<T>> listener,
			final Response.ErrorListener errorListener) {
		super(url, map, listener, errorListener);
		mClazz = clazz;
	}


	public ListRequest(final String url, final Class<T> clazz, final Response.Listener<List<T>> listener,
			final Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
		mClazz = clazz;
	}

	@Override
	protected Response<List<T>> parseNetworkResponse(final NetworkResponse response) {

		Response<List<T>> result;
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
			BaseListResponse baseResponse  = JSON.parseObject(jsonString, BaseListResponse.class);
			if(baseResponse != null){
				LogUtil.log.i("response---" + baseResponse);
				if (baseResponse.getFlag() == ResponseCode.SUCCESS) {
					Object data = baseResponse.getData();
					if(data != null){
						String contentString = JSON.toJSONString(data);
						// data must be a JSON array here; an empty array gives an empty list,
						// which still passes the null check and is delivered as success.
						List<T> t = JSON.parseArray(contentString,  mClazz);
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
