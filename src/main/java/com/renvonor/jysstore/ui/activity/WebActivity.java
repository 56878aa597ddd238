/*
 * Opens the page named by the intent's "webUrl" extra under the title from "webTitle"; the back
 * button calls finish.
 */
package com.renvonor.jysstore.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renvonor.jysstore.R;

/*
 * 网页
 */
public class WebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_layout);
		((TextView) findViewById(R.id.web_title)).setText(getIntent().getStringExtra("webTitle"));
		WebView webView = (WebView) findViewById(R.id.web_webview);
		// Once a WebViewClient is set, links on the page load inside this WebView and are not
		// handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("webUrl"));
	}

	public void leftClick(View view) {
		finish();
	}
}
