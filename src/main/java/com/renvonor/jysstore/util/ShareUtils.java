package com.renvonor.jysstore.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.renvonor.jysstore.model.ShareModel;

/**
 * Shares a ShareModel as text. The platforms' SDKs are not to be had, so each target is Android's
 * ACTION_SEND aimed at that platform's app; when the app is missing, the system chooser opens.
 */
public class ShareUtils {
	private static final String WECHAT = "com.tencent.mm";

	public static void ToQQ(Activity activity, ShareModel shareModel) {
		send(activity, shareModel, "com.tencent.mobileqq");
	}

	public static void ToQzone(Activity activity, ShareModel shareModel) {
		send(activity, shareModel, "com.qzone");
	}

	public static void ToWechat(Context context, ShareModel shareModel) {
		send(context, shareModel, WECHAT);
	}

	public static void ToWechatMoment(Context context, ShareModel shareModel) {
		send(context, shareModel, WECHAT);
	}

	public static void ToWechatFavourite(Context context, ShareModel shareModel) {
		send(context, shareModel, WECHAT);
	}

	public static void ToSinaWeibo(Activity activity, ShareModel shareModel) {
		send(activity, shareModel, "com.sina.weibo");
	}

	private static void send(Context context, ShareModel shareModel, String packageName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, shareModel.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, shareModel.getTitle() + "\n"
				+ shareModel.getDescription() + "\n" + shareModel.getContentUrl());
		intent.setPackage(packageName);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setPackage(null);
			context.startActivity(Intent.createChooser(intent, "分享到"));
		}
	}
}
