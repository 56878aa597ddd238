/*
 * Uses the web layout with a fixed title, 金元宝规则, and loads the page at API.POINTS_RULE. Because a
 * WebViewClient is set, links open inside this WebView. The back button finishes the screen.
 */
package com.renvonor.jysstore.work.purse;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.ui.activity.BaseActivity;

/**
 * Shows the page of the 金元宝 rules.
 */
public class IntegralRuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_layout);
		((TextView) findViewById(R.id.web_title)).setText("金元宝规则");
		WebView webView = (WebView) findViewById(R.id.web_webview);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(API.POINTS_RULE);
	}

	public void leftClick(View view) {
		finish();
	}
}
