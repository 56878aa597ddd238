/*
 * Splash screen that warns when there is no network and then uses one Handler to schedule two
 * steps. After 500 ms it initializes the image loader and user position, and after 1500 ms it
 * starts MainActivity and finishes. The delays set their order, so initialization runs before the
 * main screen opens.
 */
package com.renvonor.jysstore.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.melretix.dialog.DialogHelper;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.config.UserPosition;
import com.renvonor.jysstore.util.ActivityUtil;
import com.renvonor.jysstore.util.ImageUtils;
import com.renvonor.jysstore.util.NetworkUtil;
import com.renvonor.jysstore.work.home.MainActivity;

/**
 * 欢迎页面
 */
public class SplashActivity extends BaseActivity {

	private static final int BOOT = 1;
	private static final int FBOOT = 2;
    private static final int INIT = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
		// The network check only shows a warning; the boot sequence is scheduled either way.
		boolean isNet = NetworkUtil.checkNetWorkStatus(this);
        if (!isNet) {
           DialogHelper.showShortToast(this, "网络不可用！");
        }

        // BOOT is queued first but fires later, 1000 ms after INIT.
        handler.sendEmptyMessageDelayed(BOOT, 1500);
        handler.sendEmptyMessageDelayed(INIT, 500);
	}

    /**
     * 初始化
     */
	private void init() {
		ImageUtils.initImageLoader(getApplicationContext());
        UserPosition.initInstance(getApplicationContext());
	}
	
	/**
	 * 启动页面逻辑
	 */
	private void boot() { 
        ActivityUtil.startActivity(this, MainActivity.class);
		finish();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A single back press is consumed, so the splash cannot be closed before boot. Repeated
        // key events go to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * Created with the thread that builds the activity, so handleMessage runs there. Only the BOOT
     * and INIT message codes are acted on.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case BOOT:
                    boot();
                    break;
                case INIT:
                    init();
                    break;
            }

        }
    };
}
