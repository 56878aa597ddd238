package com.melretix.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.melretix.dialog.DialogHelper;
import com.melretix.update.internal.SimpleJSONParser;
import com.renvonor.jysstore.util.HttpUtils;

/**
 * Asks the server for the latest version and, when it is newer than the installed one, offers to
 * open its download link. Between callOnRegister and callOnUnRegister a check may run; unregistering
 * drops a check still in flight, so no answer reaches a closed screen.
 */
public class AppUpdate {

	private Context context;

	AppUpdate() {
	}

	public void callOnRegister(Context context) {
		this.context = context;
	}

	public void callOnUnRegister(Context context) {
		HttpUtils.getRequestQueue(context).cancelAll(this);
		this.context = null;
	}

	/**
	 * GETs url and reads the answer with parser. With showResult, the user is also told when there is
	 * no newer version or the check failed.
	 */
	public void checkLatestVersion(final Activity activity, String url, final SimpleJSONParser parser,
			final boolean showResult) {
		Request<SimpleJSONParser.Version> request = new Request<SimpleJSONParser.Version>(
				Request.Method.GET, url, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (showResult) {
							DialogHelper.showShortToast(activity, "检查更新失败");
						}
					}
				}) {
			@Override
			protected Response<SimpleJSONParser.Version> parseNetworkResponse(NetworkResponse response) {
				try {
					String text = new String(response.data,
							HttpHeaderParser.parseCharset(response.headers, "utf-8"));
					return Response.success(parser.parse(text), HttpHeaderParser.parseCacheHeaders(response));
				} catch (Exception e) {
					return Response.error(new ParseError(e));
				}
			}

			@Override
			protected void deliverResponse(SimpleJSONParser.Version version) {
				onVersion(activity, version, showResult);
			}
		};
		request.setTag(this);
		HttpUtils.getRequestQueue(context).add(request);
	}

	private void onVersion(final Activity activity, final SimpleJSONParser.Version version, boolean showResult) {
		int installed;
		try {
			installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			installed = 0;
		}
		if (version.getVersionCode() > installed) {
			new AlertDialog.Builder(activity)
					.setTitle("发现新版本")
					.setMessage("新版本 " + version.getVersionName() + "，是否下载？")
					.setPositiveButton("下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
						}
					})
					.setNegativeButton("取消", null)
					.show();
		} else if (showResult) {
			DialogHelper.showShortToast(activity, "已是最新版本");
		}
	}

}
