/*
 * Reads the store's latitude, longitude and address from the starting intent and writes them into
 * one text view, address first and coordinates on the next line; the back button finishes the
 * screen.
 */
package com.renvonor.jysstore.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvonor.jysstore.R;

/**
 * Shows where the store is: its address and position, as text.
 */
public class NavigationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation_layout);
		// A missing coordinate extra reads as 0, and a null address becomes an empty first line.
		double latitude = getIntent().getDoubleExtra("latitude", 0);
		double longitude = getIntent().getDoubleExtra("longutude", 0);
		String address = getIntent().getStringExtra("address");
		TextView addressTv = (TextView) findViewById(R.id.navigation_address);
		addressTv.setText((address == null ? "" : address) + "\n纬度：" + latitude
				+ "  经度：" + longitude);
	}

	public void leftClick(View view) {
		finish();
	}
}
