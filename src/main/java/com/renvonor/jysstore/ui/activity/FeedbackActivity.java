/*
 * Checks that feedback text was entered, then shows a progress dialog and, after 1.5 seconds,
 * closes it and shows a success toast. The delay runs through a Handler message with what equal to
 * 1, and handleMessage reacts only to that code.
 */
package com.renvonor.jysstore.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melretix.dialog.DialogHelper;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.util.StringUtils;

/**
 * 意见反馈
 * 
 */
public class FeedbackActivity extends BaseActivity {

    EditText feedbackContent;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_feedback_layout);

        feedbackContent = (EditText) findViewById(R.id.feedback_content);
    }

    public void leftClick(View view) {
        finish();
    }

    public void submit(View view) {
        String fb = feedbackContent.getText().toString();
        // Empty input only shows a prompt toast. No dialog or message is started.
        if (StringUtils.isEmpty(fb)) {
            Toast.makeText(FeedbackActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
        } else {
            DialogHelper.showCProgressDialog(this);
            // The 1500 ms delay and message code 1 must match the check in handleMessage.
            handler.sendEmptyMessageDelayed(1, 1500);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, so
     * handleMessage runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                DialogHelper.closeCProgressDialog();
                Toast.makeText(FeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
            }
        };
    };

}
