/*
 * Settings screen that registers the app-update helper when created and unregisters it when
 * destroyed, so update checks run only while the screen exists. Its click handlers close the
 * screen, open feedback, start a version check or open an about page in WebActivity.
 */
package com.renvonor.jysstore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.melretix.update.AppUpdate;
import com.melretix.update.AppUpdateService;
import com.melretix.update.internal.SimpleJSONParser;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.util.ActivityUtil;

/**
 * 设置
 * 
 */
public class SettingActivity extends BaseActivity {
    AppUpdate appUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);

        // Registered here and unregistered in onDestroy, both with the application context; the
        // two calls must stay paired.
        appUpdate = AppUpdateService.getAppUpdateService();
        appUpdate.callOnRegister(getApplicationContext());
    }

    public void leftClick(View view) {
        finish();
    }

    public void picSetting(View view) {
    }

    public void notiSetting(View view) {
    }

    public void cacheSetting(View view) {
    	
    }
    
    public void feedback(View view) {
        ActivityUtil.startActivity(this, FeedbackActivity.class);
    }

    public void update(View view) {
        // The toast is shown right after the check is started, not when a result arrives.
        appUpdate.checkLatestVersion(this, "https://www.shop.example/appUser/checkUpdate.do", new SimpleJSONParser(), true);
        Toast.makeText(this, "检查更新中", Toast.LENGTH_SHORT).show();
    }

    public void aboutUs(View view) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("webTitle", "关于我们");
        intent.putExtra("webUrl", "http://www.shop.example/html/app/about.html");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy.
        appUpdate.callOnUnRegister(getApplicationContext());
        super.onDestroy();
    }
}
