/*
 * Shows a bottom-anchored, full-width share sheet whose buttons send a ShareModel to QQ, Qzone,
 * WeChat chat, WeChat Moments, WeChat favourites or Sina Weibo through ShareUtils, plus a cancel
 * button. Callers set the model with setShareModel and the activity with setActivity before the
 * user taps a target; the QQ, Qzone and Sina targets use the activity, the WeChat ones use the
 * dialog's context. onCreate inflates the layout, sizes the window and wires every button to one
 * shared click listener, which dispatches by view id. Each target first dismisses the dialog, then
 * shares, or shows a toast if no model was set.
 */
package com.melretix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.model.ShareModel;
import com.renvonor.jysstore.util.ShareUtils;

public class ShareDialog extends Dialog {
    private ShareModel shareModel;
    private Activity activity;

    /**
     * Uses the shareDialog style as the default theme.
     */
    public ShareDialog(Context context) {
        this(context, R.style.shareDialog);
    }

    public ShareDialog(Context context, int theme) {
        super(context, theme);
    }

    protected ShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.share_dialog_layout);
        // Widening to MATCH_PARENT overrides the themed dialog's default width, and WRAP_CONTENT
        // keeps the height to what the layout needs.
        WindowManager.LayoutParams lpd = getWindow().getAttributes();
        lpd.width = WindowManager.LayoutParams.MATCH_PARENT;
        lpd.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Window window = getWindow();
        window.setAttributes(lpd);
        window.setGravity(Gravity.BOTTOM);
        setUpViews();
    }

    /**
     * A single listener serves all seven buttons; ids not in the switch fall to the default case
     * and do nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_qq:
                    shareQQ();
                    break;
                case R.id.share_qzone:
                    shareQzone();
                    break;
                case R.id.share_wechat:
                    shareWechat();
                    break;
                case R.id.share_timeline:
                    shareTimeline();
                    break;
                case R.id.share_wechat_fav:
                    shareWechatFav();
                    break;
                case R.id.share_sina:
                    shareSina();
                    break;
                case R.id.share_cancel:
                    shareCancel();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs after setContentView, since findViewById on a Dialog searches its content view; an id
     * missing from the layout would give null here and fail on setOnClickListener.
     */
    private void setUpViews() {
        TextView QQTv = (TextView) findViewById(R.id.share_qq);
        TextView qzoneTv = (TextView) findViewById(R.id.share_qzone);
        TextView wechatTv = (TextView) findViewById(R.id.share_wechat);
        TextView timelineTv = (TextView) findViewById(R.id.share_timeline);
        TextView wechatFavTv = (TextView) findViewById(R.id.share_wechat_fav);
        TextView sinaTv = (TextView) findViewById(R.id.share_sina);
        TextView cancel = (TextView) findViewById(R.id.share_cancel);


        QQTv.setOnClickListener(clickListener);
        qzoneTv.setOnClickListener(clickListener);
        wechatTv.setOnClickListener(clickListener);
        timelineTv.setOnClickListener(clickListener);
        wechatFavTv.setOnClickListener(clickListener);
        sinaTv.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
    }

    public void setShareModel(ShareModel shareModel) {
        this.shareModel = shareModel;
    }

    /**
     * Needed by the QQ, Qzone and Sina targets; if never set, they are handed a null activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void shareQQ() {
        // Dismissed before the null check, so the sheet closes even when sharing cannot proceed
        // and only the toast remains.
        dismiss();
        if (shareModel == null) {
            Toast.makeText(getContext(), "shareModel is null", Toast.LENGTH_SHORT).show();
        } else {
            // Passes the activity field rather than the dialog's context.
            ShareUtils.ToQQ(activity, shareModel);
        }
    }

    private void shareQzone() {
        dismiss();
        if (shareModel == null) {
            Toast.makeText(getContext(), "shareModel is null", Toast.LENGTH_SHORT).show();
        } else {
            ShareUtils.ToQzone(activity, shareModel);
        }
    }

    private void shareWechat() {
        dismiss();
        if (shareModel == null) {
            Toast.makeText(getContext(), "shareModel is null", Toast.LENGTH_SHORT).show();
        } else {
            // WeChat targets take the dialog's context, so they do not depend on setActivity.
            ShareUtils.ToWechat(getContext(), shareModel);
        }
    }

    private void shareTimeline() {
        dismiss();
        if (shareModel == null) {
            Toast.makeText(getContext(), "shareModel is null", Toast.LENGTH_SHORT).show();
        } else {
            ShareUtils.ToWechatMoment(getContext(), shareModel);
        }
    }

    private void shareWechatFav() {
        dismiss();
        if (shareModel == null) {
            Toast.makeText(getContext(), "shareModel is null", Toast.LENGTH_SHORT).show();
        } else {
            ShareUtils.ToWechatFavourite(getContext(), shareModel);
        }
    }

    private void shareSina() {
        dismiss();
        if (shareModel == null) {
            Toast.makeText(getContext(), "shareModel is null", Toast.LENGTH_SHORT).show();
        } else {
            ShareUtils.ToSinaWeibo(activity, shareModel);
        }
    }

    private void shareCancel() {
        // Closes without sharing; shareModel stays set for a later show.
        dismiss();
    }
}
