/*
 * Shows the invite screen and, on tap, opens a share dialog filled with a fixed registration
 * invite: title, description, target page and image.
 */
package com.renvonor.jysstore.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.melretix.dialog.ShareDialog;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.model.ShareModel;

public class InviteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_layout);
    }

    public void leftClick(View view){
        finish();
    }

    public void onInviteClick(View view){
        // A fresh dialog and share model are built on each tap; nothing is kept between taps.
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.setActivity(this);

        ShareModel shareModel = new ShareModel();
        shareModel.setTitle("点击注册，开启免费之旅!还在犹豫什么，快来吧");
        shareModel.setDescription("用您零碎的时间做些小任务，就能获得奖励免费兑换代金券、商品、服务等，真的能躺着赚钱哦");
        shareModel.setContentUrl("http://www.store.example/account/wap/registrationByTel.do");
        shareModel.setImageUrl("http://www.store.example/appimg/invite_share_ic.jpg");

        shareDialog.setShareModel(shareModel);
        shareDialog.show();
    }
}
