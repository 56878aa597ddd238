// A plain stand-in for the camera scanner library.
package com.zxing.scanner;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Says that scanning needs the camera; nothing is returned to the caller.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setText("扫码需要使用相机");
		setContentView(textView);
	}
}
