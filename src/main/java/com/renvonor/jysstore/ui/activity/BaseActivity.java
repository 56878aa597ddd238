package com.renvonor.jysstore.ui.activity;

import android.support.v4.app.FragmentActivity;

import com.renvonor.jysstore.util.HttpUtils;

public class BaseActivity extends FragmentActivity {
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Requests a screen tags with itself must not answer into its finished views.
		HttpUtils.getRequestQueue(this).cancelAll(this);
	}
}
