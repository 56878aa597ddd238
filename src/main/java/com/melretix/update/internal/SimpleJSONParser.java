package com.melretix.update.internal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.renvonor.jysstore.constants.ResponseCode;

/**
 * Reads the answer of the update check:
 * {"flag":0,"reason":"","data":{"versionCode":2,"versionName":"1.1","url":"http://.../app.apk"}}.
 * A flag other than 0 is an error carrying the reason.
 */
public class SimpleJSONParser {

	public Version parse(String text) {
		JSONObject json = JSON.parseObject(text);
		if (json.getIntValue("flag") != ResponseCode.SUCCESS) {
			throw new JSONException(json.getString("reason"));
		}
		JSONObject data = json.getJSONObject("data");
		return new Version(data.getIntValue("versionCode"), data.getString("versionName"),
				data.getString("url"));
	}

	/**
	 * The latest version the server offers.
	 */
	public static class Version {
		private int versionCode;
		private String versionName;
		private String url;

		Version(int versionCode, String versionName, String url) {
			this.versionCode = versionCode;
			this.versionName = versionName;
			this.url = url;
		}

		public int getVersionCode() {
			return versionCode;
		}

		public String getVersionName() {
			return versionName;
		}

		public String getUrl() {
			return url;
		}
	}

}
