/*
 * Shows the account tab: nickname, VIP level, home area, a pending-task badge and a daily sign-in
 * button, plus entries to other account screens. initView looks up the views and attaches one
 * shared click listener, and onResume rereads UserInfoCache each time the tab returns so changes
 * made elsewhere appear. The listener dispatches by view id to the go* methods, most of which send
 * a logged-out user to LoginActivity instead of the target screen. Sign-in posts the cached token
 * through the Volley queue and, on success, stores the returned balance and the signed flag, then
 * disables the button.
 */
package com.renvonor.jysstore.work.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.response.SignRes;
import com.renvonor.jysstore.ui.activity.CommentActivity;
import com.renvonor.jysstore.ui.activity.ExperActivity;
import com.renvonor.jysstore.ui.activity.FavourActivity;
import com.renvonor.jysstore.ui.activity.LoginActivity;
import com.renvonor.jysstore.ui.activity.RecentActivity;
import com.renvonor.jysstore.ui.activity.RecomActivity;
import com.renvonor.jysstore.ui.activity.SettingActivity;
import com.renvonor.jysstore.ui.activity.TaskActivity;
import com.renvonor.jysstore.ui.activity.UserInfoActivity;
import com.renvonor.jysstore.ui.activity.VoucherActivity;
import com.renvonor.jysstore.util.ActivityUtil;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.StringUtils;
import com.renvonor.jysstore.work.order.OrderActivity;
import com.renvonor.jysstore.work.purse.IntegralDetailActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 主页中我的界面
 */
public class MeFragment extends Fragment{

    /**
     * Views kept as fields because onResume refreshes them; they stay null until initView runs.
     */
    private TextView loginText;
    private TextView vipTv;
    /**
     * Its enabled state mirrors the cached signed flag: enabled only while not yet signed.
     */
    private Button signBt;
    private TextView area;
    private TextView taskNumTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.fragment_me_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * 初始化view
     * @param view
     */
    private void initView(View view){
        // Only views refreshed later are stored in fields; the rest only need the shared listener
        // and stay local.
        vipTv = (TextView)view.findViewById(R.id.me_vip_level);
        RelativeLayout loginLy = (RelativeLayout)view.findViewById(R.id.me_login_ly);
        loginLy.setOnClickListener(clickListener);
        TextView tiyanTv = (TextView)view.findViewById(R.id.me_tv_tiyan);
        tiyanTv.setOnClickListener(clickListener);
        TextView favourTv = (TextView)view.findViewById(R.id.me_tv_shouchang);
        favourTv.setOnClickListener(clickListener);
        TextView voucherTv = (TextView)view.findViewById(R.id.me_tv_diyongquan);
        voucherTv.setOnClickListener(clickListener);
        RelativeLayout orderLy = (RelativeLayout)view.findViewById(R.id.me_order_ly);
        orderLy.setOnClickListener(clickListener);
        RelativeLayout purseLy = (RelativeLayout)view.findViewById(R.id.me_purse_ly);
        purseLy.setOnClickListener(clickListener);
        RelativeLayout commentLy = (RelativeLayout)view.findViewById(R.id.me_comment_ly);
        commentLy.setOnClickListener(clickListener);
        RelativeLayout recomLy = (RelativeLayout)view.findViewById(R.id.me_recom_ly);
        recomLy.setOnClickListener(clickListener);
        RelativeLayout recentLy = (RelativeLayout)view.findViewById(R.id.me_recent_ly);
        recentLy.setOnClickListener(clickListener);
        RelativeLayout settingLy = (RelativeLayout)view.findViewById(R.id.me_setting_ly);
        settingLy.setOnClickListener(clickListener);
        RelativeLayout taskLy = (RelativeLayout)view.findViewById(R.id.me_task_ly);
        taskLy.setOnClickListener(clickListener);
        signBt = (Button)view.findViewById(R.id.me_sign_tv);
        signBt.setOnClickListener(clickListener);


        loginText = (TextView)view.findViewById(R.id.me_login_text);
        area = (TextView)view.findViewById(R.id.me_area);
        taskNumTv = (TextView)view.findViewById(R.id.me_task_num);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the login screen or any other screen shows the
        // current cached state.
        setLoginStatus();
        setSignStatus();
    }

    private void setLoginStatus(){
        // Skips the refresh if the views have not been looked up yet.
        if(loginText != null && vipTv != null){
            if(UserInfoCache.isLogin()){
                loginText.setText(UserInfoCache.getNickName());
                vipTv.setText("vip等级:"+UserInfoCache.getLevel());

                // A count of 0 hides the badge entirely; a count of 3 shows "3" and makes it
                // visible.
                int taskNum = UserInfoCache.getTaskNum();
                if(taskNum == 0){
                    taskNumTv.setText("");
                    taskNumTv.setVisibility(View.GONE);
                }else{
                    taskNumTv.setText(taskNum+"");
                    taskNumTv.setVisibility(View.VISIBLE);
                }
            }else{
                // Logged out: shows the login prompt and clears the level and badge so a previous
                // user's values do not remain.
                loginText.setText("点击登录");
                vipTv.setText("");
                taskNumTv.setText("");
                taskNumTv.setVisibility(View.GONE);
            }
            // The home area is shown whether or not the user is logged in.
            area.setText("常居地:"+UserInfoCache.getHomeAreaString());
        }
    }

    private void setSignStatus(){
        if(!UserInfoCache.isSign()){
            signBt.setEnabled(true);
        }else{
            signBt.setEnabled(false);
        }
    }

    /**
     * One listener serves every entry and branches on the view id; an unmatched id does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if(id == R.id.me_login_ly){
                goLogin();
            }else if(id == R.id.me_tv_tiyan){
                goExper();
            }else if(id == R.id.me_tv_shouchang){
                goFavour();
            }else if(id == R.id.me_tv_diyongquan){
                goVoucher();
            }else if(id == R.id.me_order_ly){
                goOrder();
            }else if(id == R.id.me_purse_ly){
                goPurse();
            }else if(id == R.id.me_comment_ly){
                goComment();
            }else if(id == R.id.me_recom_ly){
                goRecom();
            }else if(id == R.id.me_recent_ly){
                goRecent();
            }else if(id == R.id.me_setting_ly){
                // Settings opens without a login check.
                ActivityUtil.startActivity(getActivity(), SettingActivity.class);
            }else if(id == R.id.me_sign_tv){
                goSign();
            }else if(id == R.id.me_task_ly){
                goTask();
            }
        }
    };

    /**
     * Each go* method below checks the cached login state first and opens LoginActivity when
     * logged out.
     */
    private void goTask(){
        if(!UserInfoCache.isLogin()){
            ActivityUtil.startActivity(getActivity(),LoginActivity.class);
        }else{
            ActivityUtil.startActivity(getActivity(),TaskActivity.class);
        }
    }

    /**
     * Three outcomes: logged out opens login, already signed shows a toast, otherwise the sign-in
     * request is sent.
     */
    private void goSign(){
        if(!UserInfoCache.isLogin()){
            ActivityUtil.startActivity(getActivity(),LoginActivity.class);
        }else{
            if(UserInfoCache.isSign()){
                Toast.makeText(getActivity(),"您今天已经签到过了，明天再来吧",Toast.LENGTH_SHORT).show();
            }else{
                // The queue is fetched with the application context rather than the activity.
                RequestQueue requestQueue = HttpUtils.getRequestQueue(getActivity().getApplicationContext());
                Map<String,String> map = new HashMap<String,String>();
                map.put("token",String.valueOf(UserInfoCache.getToken()));
                // ContentRequest sends the map as the request's parameters and parses the reply
                // into SignRes for the success callback.
                ContentRequest<SignRes> contentRequest = new ContentRequest<>("https://www.store.example/appUser/signIn.do",map, SignRes.class, new Response.Listener<SignRes>() {
                    @Override
                    public void onResponse(SignRes signRes) {
                        // Both callbacks close the progress dialog opened just before the request
                        // is queued.
                        DialogHelper.closeCProgressDialog();

                        DialogHelper.showShortToast(getActivity(),"签到成功,恭喜获得2个元宝");
                        // The balance comes from the server reply; setting the flag and calling
                        // setSignStatus disables the button so a second tap cannot resend.
                        UserInfoCache.setYuanbao(signRes.getBalance());
                        UserInfoCache.setSign(true);
                        setSignStatus();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        DialogHelper.closeCProgressDialog();
                        // Shows Volley's error message, falling back to a generic text when it is
                        // empty.
                        String str = volleyError.getMessage();
                        if(StringUtils.isEmpty(str)){
                            str = "签到异常";
                        }
                        DialogHelper.showShortToast(getActivity(), str);
                    }
                });

                // The dialog is shown before the request is queued so it is open before either
                // callback can close it.
                DialogHelper.showCProgressDialog(getActivity());

                // Volley runs the request off the main thread and delivers the callbacks back on
                // it, so they can touch the views.
                requestQueue.add(contentRequest);
            }
        }
    }

    /**
     * A logged-in user tapping the header goes to the profile screen instead.
     */
    private void goLogin(){
        if(!UserInfoCache.isLogin()){
            ActivityUtil.startActivity(getActivity(), LoginActivity.class);
        }else{
            ActivityUtil.startActivity(getActivity(),UserInfoActivity.class);
        }
    }

    private void goExper(){
        if(!UserInfoCache.isLogin()){
            ActivityUtil.startActivity(getActivity(),LoginActivity.class);
        }else{
            ActivityUtil.startActivity(getActivity(),ExperActivity.class);
        }
    }

    private void goFavour(){
        if(!UserInfoCache.isLogin()){
            ActivityUtil.startActivity(getActivity(),LoginActivity.class);
        }else{
            ActivityUtil.startActivity(getActivity(),FavourActivity.class);
        }
    }

    private void goVoucher(){
        if(!UserInfoCache.isLogin()){
            ActivityUtil.startActivity(getActivity(),LoginActivity.class);
        }else{
            Intent intent = new Intent(getActivity(), VoucherActivity.class);
            // openType 0 tells VoucherActivity how it was opened.
            intent.putExtra("openType",0);
            startActivity(intent);
        }
    }

    private void goOrder(){
        if(!UserInfoCache.isLogin()){
            ActivityUtil.startActivity(getActivity(), LoginActivity.class);
        }else{
            ActivityUtil.startActivity(getActivity(), OrderActivity.class);
        }
    }

    private void goPurse(){
        if(!UserInfoCache.isLogin()){
            ActivityUtil.startActivity(getActivity(),LoginActivity.class);
        }else{
            Intent intent = new Intent(getActivity(), IntegralDetailActivity.class);
            // The current cached balance is passed along under "integral".
            int yuanbao = UserInfoCache.getYuanBaoInt();
            intent.putExtra("integral",yuanbao);
            startActivity(intent);
        }
    }

    private void goComment(){
        if(!UserInfoCache.isLogin()){
            ActivityUtil.startActivity(getActivity(),LoginActivity.class);
        }else{
            ActivityUtil.startActivity(getActivity(),CommentActivity.class);
        }
    }

    /**
     * Opens without a login check.
     */
    private void goRecom(){
        ActivityUtil.startActivity(getActivity(),RecomActivity.class);
    }

    private void goRecent(){
        if(!UserInfoCache.isLogin()){
            ActivityUtil.startActivity(getActivity(),LoginActivity.class);
        }else{
            ActivityUtil.startActivity(getActivity(),RecentActivity.class);
        }
    }
}
