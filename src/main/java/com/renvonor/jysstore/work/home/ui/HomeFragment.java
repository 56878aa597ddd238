/*
 * Builds the home screen as one list with two header views on top: an ad banner and user panel,
 * then six store images and a category pager. Recommended goods load below them, one page at a
 * time. onViewCreated wires the views, then fetches the store images and page 1 of the goods
 * through a shared Volley queue. onResume sets the login and sign-in panels from UserInfoCache and
 * then asks the server for fresh user data. Goods, store and sign-in requests are tagged with the
 * fragment so cancelAll(this) can drop them, and every goods and store fetch sends CityCache's
 * area id as its city parameter.
 */
package com.renvonor.jysstore.work.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.melretix.dialog.ListDialogListener;
import com.melretix.widget.XListView;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.FragmentAdapter;
import com.renvonor.jysstore.adapter.HomeLvAdapter;
import com.renvonor.jysstore.config.CityCache;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.model.GoodsItem;
import com.renvonor.jysstore.model.HomeRecomData;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.response.SignRes;
import com.renvonor.jysstore.response.UserInfoRes;
import com.renvonor.jysstore.ui.activity.DetailActivity;
import com.renvonor.jysstore.ui.activity.InviteActivity;
import com.renvonor.jysstore.ui.activity.LoginActivity;
import com.renvonor.jysstore.ui.activity.SearchActivity;
import com.renvonor.jysstore.ui.activity.ShopHotActivity;
import com.renvonor.jysstore.ui.activity.TaskActivity;
import com.renvonor.jysstore.util.ActivityUtil;
import com.renvonor.jysstore.util.CityUtil;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.StringUtils;
import com.renvonor.jysstore.widget.MyViewPager;
import com.renvonor.jysstore.widget.MyViewPagerClick;
import com.renvonor.jysstore.work.home.model.HomeStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zxing.scanner.CaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends Fragment {
    private MyViewPager adViewPager;
    private ImageView image1, image2, image3, image4, image5, image6;
    private TextView areaText;
    /**
     * Floating gold-coin count shown over the list once the header rows have scrolled out of view;
     * its number comes from UserInfoCache.
     */
    private TextView yuanBaoFlowNumTv;
    private RelativeLayout signLy, alSignLy;
    private RelativeLayout loginLy, userInfoLy;
    private TextView userNameTv, yuanBaoNumTv, taskNumTv;
    private XListView homeListview;
    /**
     * Recommended goods shown below the headers; the fetch callbacks add to or clear this list and
     * then call notifyDataSetChanged on homeLvAdapter.
     */
    private List<GoodsItem> recomGoods;
    private HomeLvAdapter homeLvAdapter;
    /**
     * Page number of the latest recommendation request: 1 at start, raised by loadMore, set back
     * to 1 by setupListviewToDefault and onViewCreated, and read by setupListviewRecom to cap
     * paging.
     */
    private int recomPage = 1;
    private ImageLoader imageLoader;
    /**
     * Volley queue from HttpUtils, assigned in onViewCreated; every fetch method calls add on it,
     * so none of them may run before that assignment.
     */
    private RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs first because it sets areaText and yuanBaoFlowNumTv, which the click listener, the
        // scroll listener and setContentUserInfoData all use.
        initTopBar(view);

        imageLoader = ImageLoader.getInstance();

        // Builds both headers and the adapter before any request is sent, since the response
        // callbacks write into these views and into recomGoods.
        initListView(view, savedInstanceState);

        // The queue must exist before the two fetches below, which call requestQueue.add directly.
        requestQueue = HttpUtils.getRequestQueue(getActivity().getApplicationContext());

        getStoreAdvertise();

        // Reset because the fragment, and with it recomPage, can outlive its view while
        // initListView starts recomGoods empty; page 1 also makes getRecomData show the progress
        // dialog.
        recomPage = 1;
        getRecomData(recomPage);
    }

    /**
     * Sets up the bar above the list: scan and search open their screens through
     * imageButtonListener, and the area label opens the area chooser.
     */
    private void initTopBar(View view) {
        ImageView homeScan = (ImageView) view.findViewById(R.id.home_bar_scan);
        homeScan.setOnClickListener(imageButtonListener);
        TextView searchText = (TextView) view.findViewById(R.id.home_bar_search);
        searchText.setOnClickListener(imageButtonListener);
        areaText = (TextView) view.findViewById(R.id.home_bar_area);

        // The area id is kept in CityCache and turned into the label shown here; the same id goes
        // out as the city parameter of the fetches.
        int cityFlag = CityCache.getAreaId();
        areaText.setText(CityUtil.getCityString(cityFlag));
        areaText.setOnClickListener(imageButtonListener);

        yuanBaoFlowNumTv = (TextView) view.findViewById(R.id.home_flow_yuanbao);
    }

    private void initListView(View view, Bundle savedInstanceState) {
        homeListview = (XListView) view.findViewById(R.id.home_listview);
        // Headers are added before setAdapter, and list positions count them ahead of the goods
        // rows, which the item click listener has to handle.
        homeListview.addHeaderView(getHeaderViewOne(savedInstanceState));
        homeListview.addHeaderView(getHeaderViewTwo(savedInstanceState));

        // Both pull gestures start off; load-more is switched on only by setupListviewRecom after
        // a full page arrives.
        homeListview.setPullLoadEnable(false);
        homeListview.setPullRefreshEnable(false);
        recomGoods = new ArrayList<>();
        homeLvAdapter = new HomeLvAdapter(getActivity(), recomGoods);
        homeListview.setAdapter(homeLvAdapter);
        homeListview.setOnItemClickListener(itemClickListener);
        homeListview.setXListViewListener(listViewListener);
        homeListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Shows or hides the floating coin count by the topmost visible position: at 0 or
                // 1 it hides, and from 2 on it shows, e.g. firstVisibleItem 3 shows it. Both
                // helpers check the current state first, so the view changes only on a switch and
                // not on every scroll event.
                if (firstVisibleItem < 2) {
                    setFlowGone();
                } else {
                    setFlowVisible();
                }
            }
        });
    }

    private void setFlowGone() {
        if (yuanBaoFlowNumTv.getVisibility() != View.GONE) {
            yuanBaoFlowNumTv.setVisibility(View.GONE);
        }
    }

    /**
     * The text is written only on the switch to visible, so the number shown is the cached value
     * at that moment.
     */
    private void setFlowVisible() {
        if (yuanBaoFlowNumTv.getVisibility() != View.VISIBLE) {
            yuanBaoFlowNumTv.setVisibility(View.VISIBLE);
            yuanBaoFlowNumTv.setText("金元宝数量:" + UserInfoCache.getYuanBaoInt());
        }
    }

    private View getHeaderViewOne(Bundle savedInstanceState) {
        // Inflated without a parent because the view goes to addHeaderView, which attaches it to
        // the list.
        View headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.home_lv_header, null);
        adViewPager = (MyViewPager) headerView.findViewById(R.id.advpager);

        //用户部分
        userNameTv = (TextView) headerView.findViewById(R.id.home_name);
        yuanBaoNumTv = (TextView) headerView.findViewById(R.id.home_yb_num);
        taskNumTv = (TextView) headerView.findViewById(R.id.home_task_num);
        loginLy = (RelativeLayout) headerView.findViewById(R.id.home_login_ly);
        loginLy.setOnClickListener(imageButtonListener);
        userInfoLy = (RelativeLayout) headerView.findViewById(R.id.home_userinfo_ly);
        alSignLy = (RelativeLayout) headerView.findViewById(R.id.home_alsign_ly);
        signLy = (RelativeLayout) headerView.findViewById(R.id.home_sign_ly);

        // The task and invite layouts are only looked up for their clicks; the layouts kept in
        // fields are the ones whose visibility changes later.
        RelativeLayout taskLy = (RelativeLayout) headerView.findViewById(R.id.home_task_ly);
        RelativeLayout inviteLy = (RelativeLayout) headerView.findViewById(R.id.home_invite_ly);
        signLy.setOnClickListener(imageButtonListener);
        taskLy.setOnClickListener(imageButtonListener);
        inviteLy.setOnClickListener(imageButtonListener);

        // The banner is built here, right after adViewPager is found, from local drawables only.
        getAdvertise(headerView);

        return headerView;
    }

    /**
     * Fills the user panel and the floating count from the cache; setLoginStatus calls it only
     * when logged in.
     */
    private void setContentUserInfoData() {
        userNameTv.setText(UserInfoCache.getUsername());
        yuanBaoNumTv.setText(UserInfoCache.getYuanBaoInt() + "");
        yuanBaoFlowNumTv.setText("金元宝数量：" + UserInfoCache.getYuanBaoInt());

        // A task count of 0 empties and hides the badge; any other value shows it.
        int taskNum = UserInfoCache.getTaskNum();
        if (taskNum == 0) {
            taskNumTv.setText("");
            taskNumTv.setVisibility(View.GONE);
        } else {
            taskNumTv.setVisibility(View.VISIBLE);
            taskNumTv.setText(taskNum + "");
        }
    }

    /**
     * Second header: six store images that fetch their pictures later, and the two-page category
     * pager.
     */
    private View getHeaderViewTwo(Bundle savedInstanceState) {
        View headerView2 = getLayoutInflater(savedInstanceState).inflate(R.layout.home_lv_headertwo, null);
        initImageView(headerView2);
        initMViewPager(headerView2);
        return headerView2;
    }


    /**
     * Returns at once when logged out, so the cache is only refreshed for a logged-in user.
     */
    private void getUserInfoData() {
        if (!UserInfoCache.isLogin()) {
            return;
        }

        Map<String, String> param = new HashMap<>();
        // The user is looked up by the cached user id, and the reply is written back into the same
        // cache.
        param.put("userId", String.valueOf(UserInfoCache.getUserId()));
        ContentRequest<UserInfoRes> userInfoRequest = new ContentRequest<>("https://www.shop.example/appUser/loginById.do", param, UserInfoRes.class,
                new Response.Listener<UserInfoRes>() {
                    @Override
                    public void onResponse(UserInfoRes response) {
                        setUserInfoData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });

        requestQueue.add(userInfoRequest);
    }

    /**
     * Copies every field of the reply into UserInfoCache, then redraws the sign panel, the name
     * and the coin count from the cache, so the views show what was stored.
     */
    private void setUserInfoData(UserInfoRes userInfoRes) {
        UserInfoCache.setCardId(userInfoRes.getCardId());
        UserInfoCache.setSign(userInfoRes.isSign());
        UserInfoCache.setUsername(userInfoRes.getUsername());
        UserInfoCache.setPhone(userInfoRes.getPhoneNum());
        UserInfoCache.setLevel(userInfoRes.getLevel());
        UserInfoCache.setNickName(userInfoRes.getNickname());
        UserInfoCache.setEmail(userInfoRes.getEmail());
        UserInfoCache.setHomeArea(userInfoRes.getDefaultCity());
        UserInfoCache.setToken(userInfoRes.getToken());
        UserInfoCache.setThirdDay(userInfoRes.getThirdDay());
        UserInfoCache.setRealname(userInfoRes.getRealname());
        UserInfoCache.setTaskNum(userInfoRes.getTaskNum());
        UserInfoCache.setUserId(userInfoRes.getUserId());
        UserInfoCache.setYuanbao(userInfoRes.getBalance());

        //设置签到状态
        setSignStatus();
        refreshUserInfoData();
    }

    private void refreshUserInfoData() {
        // The null checks make this do nothing while the header views do not exist.
        if (userNameTv != null) {
            userNameTv.setText(UserInfoCache.getUsername());
        }
        if (yuanBaoNumTv != null) {
            yuanBaoNumTv.setText(UserInfoCache.getYuanBaoInt() + "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The views are first set from the cached state so they are right at once; getUserInfoData
        // then asks the server and updates them again when it replies.
        setLoginStatus();
        setSignStatus();
        getUserInfoData();
    }

    private void setLoginStatus() {
        // Does nothing until both layouts exist. When logged in, the user panel shows and is
        // filled; when logged out, the login panel shows and the task badge hides.
        if (loginLy != null && userInfoLy != null) {
            if (UserInfoCache.isLogin()) {
                // Both layouts are always switched together here, so checking one of them tells
                // whether the pair is already in the wanted state.
                if (loginLy.getVisibility() != View.GONE) {
                    loginLy.setVisibility(View.GONE);
                    userInfoLy.setVisibility(View.VISIBLE);
                }
                setContentUserInfoData();
            } else {
                if (userInfoLy.getVisibility() != View.GONE) {
                    userInfoLy.setVisibility(View.GONE);
                    loginLy.setVisibility(View.VISIBLE);
                }
                taskNumTv.setVisibility(View.GONE);
            }
        }
    }

    private void refreshData() {
        getStoreAdvertise();
        refreshRecomData();
    }

    /**
     * The page number is raised before the fetch, so the number sent and then checked in
     * setupListviewRecom is the new one.
     */
    private void loadMore() {
        recomPage++;
        getRecomData(recomPage);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void stopRefreshData() {
        if (homeListview != null) {
            homeListview.stopRefresh();
        }

        if (requestQueue != null) {
            requestQueue.cancelAll(this);
        }

        if (imageLoader != null) {
            imageLoader.stop();
        }
    }

    /**
     * Unlike getRecomData, this asks for page 1 and replaces the list rather than adding to it. It
     * does so only when the reply has goods; an empty or null list leaves the old rows in place.
     */
    private void refreshRecomData() {
        Map<String, String> params = new HashMap<>();
        params.put("city", String.valueOf(CityCache.getAreaId()));

        ContentRequest<HomeRecomData> request = new ContentRequest<>(API.getRecommendGoods(1), params, HomeRecomData.class,
                new Response.Listener<HomeRecomData>() {
                    @Override
                    public void onResponse(HomeRecomData response) {
                        homeListview.stopRefresh();
                        List<GoodsItem> recomGoodsList = response.getProducts();
                        if (recomGoodsList != null && recomGoodsList.size() > 0) {
                            recomGoods.clear();
                            recomGoods.addAll(recomGoodsList);
                            homeLvAdapter.notifyDataSetChanged();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        homeListview.stopRefresh();
                        error.printStackTrace();
                        DialogHelper.showShortToast(getActivity(), "刷新数据失败！");
                    }
                });
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * Fetches the store images for the current area; setImageView shows them and tags each image
     * with the whole reply for the click listener.
     */
    private void getStoreAdvertise() {
        Map<String, String> params = new HashMap<>();
        params.put("city", String.valueOf(CityCache.getAreaId()));

        ContentRequest<HomeStore> request = new ContentRequest<>("https://www.shop.example/appUser/store/getHomeStore.do", params, HomeStore.class,
                new Response.Listener<HomeStore>() {
                    @Override
                    public void onResponse(HomeStore response) {
                        setImageView(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * The banner content is a fixed list of five local drawables, not server data.
     */
    private void getAdvertise(View view) {
        List<Integer> adverts = new ArrayList<>();
        adverts.add(R.drawable.banner1);
        adverts.add(R.drawable.banner2);
        adverts.add(R.drawable.banner3);
        adverts.add(R.drawable.banner4);
        adverts.add(R.drawable.banner5);

        initViewpager(adverts, view);
    }

    /**
     * Adds one page of recommended goods for the current area. The progress dialog is shown and
     * closed only for page 1, so later pages rely on stopLoadMore alone.
     */
    private void getRecomData(final int page) {

        Map<String, String> params = new HashMap<>();
        params.put("city", String.valueOf(CityCache.getAreaId()));

        ContentRequest<HomeRecomData> request = new ContentRequest<>(API.getRecommendGoods(page), params, HomeRecomData.class,
                new Response.Listener<HomeRecomData>() {
                    @Override
                    public void onResponse(HomeRecomData response) {
                        if (page == 1) {
                            DialogHelper.closeCProgressDialog();
                        }

                        homeListview.stopLoadMore();
                        List<GoodsItem> recomGoodsList = response.getProducts();
                        // A non-empty page first decides whether load-more stays on and is then
                        // added to the list; an empty or null page turns load-more off, which ends
                        // paging.
                        if (recomGoodsList != null && recomGoodsList.size() > 0) {
                            setupListviewRecom(recomGoodsList.size());
                            recomGoods.addAll(recomGoodsList);
                            homeLvAdapter.notifyDataSetChanged();
                        } else {
                            homeListview.setPullLoadEnable(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure also turns load-more off, and it stays off until an area
                        // change fetches page 1 again and gets a full page back.
                        if (page == 1) {
                            DialogHelper.closeCProgressDialog();
                        }
                        homeListview.stopLoadMore();
                        homeListview.setPullLoadEnable(false);

                        error.printStackTrace();
                        DialogHelper.showShortToast(getActivity(), "获取推荐产品失败！");
                    }
                });

        // The dialog opens before the request is queued, so it is up before any callback tries to
        // close it.
        if (page == 1) {
            DialogHelper.showCProgressDialog(getActivity());
        }
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * Decides whether another page may be pulled. Load-more goes off once recomPage passes 3;
     * before that it is on only for a page of at least 8 items. Example: page 2 brings 8 items, so
     * load-more stays on; a full page 4 still ends paging because recomPage is then 4, so at most
     * four pages load.
     */
    private void setupListviewRecom(int num) {
        if (recomPage > 3) {
            homeListview.setPullLoadEnable(false);
        } else {
            if (num < 8) {
                homeListview.setPullLoadEnable(false);
            } else {
                homeListview.setPullLoadEnable(true);
            }
        }
    }

    /**
     * Returns paging to its start: page 1, load-more off and an empty list. Cancelling the tagged
     * requests keeps replies for the old area from being added afterward.
     */
    private void setupListviewToDefault() {
        recomPage = 1;
        requestQueue.cancelAll(this);
        homeListview.setPullLoadEnable(false);
        if (recomGoods != null) {
            recomGoods.clear();
            homeLvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * All six images share one listener, which tells them apart by view id.
     */
    private void initImageView(View view) {
        image1 = (ImageView) view.findViewById(R.id.header_image1);
        image1.setOnClickListener(imageViewClickListener);

        image2 = (ImageView) view.findViewById(R.id.header_image2);
        image2.setOnClickListener(imageViewClickListener);

        image3 = (ImageView) view.findViewById(R.id.header_image3);
        image3.setOnClickListener(imageViewClickListener);

        image4 = (ImageView) view.findViewById(R.id.header_image4);
        image4.setOnClickListener(imageViewClickListener);

        image5 = (ImageView) view.findViewById(R.id.header_image5);
        image5.setOnClickListener(imageViewClickListener);

        image6 = (ImageView) view.findViewById(R.id.header_image6);
        image6.setOnClickListener(imageViewClickListener);
    }

    /**
     * Each image gets the same HomeStore as its tag; the click listener then reads the store id
     * field that matches the image's id.
     */
    private void setImageView(HomeStore homeStore) {
        imageLoader.displayImage(homeStore.getAppImg1(), image1);
        image1.setTag(homeStore);
        imageLoader.displayImage(homeStore.getAppImg2(), image2);
        image2.setTag(homeStore);
        imageLoader.displayImage(homeStore.getAppImg3(), image3);
        image3.setTag(homeStore);
        imageLoader.displayImage(homeStore.getAppImg4(), image4);
        image4.setTag(homeStore);
        imageLoader.displayImage(homeStore.getAppImg5(), image5);
        image5.setTag(homeStore);
        imageLoader.displayImage(homeStore.getAppImg6(), image6);
        image6.setTag(homeStore);
    }

    /**
     * Store ids that StringUtils.isEmpty rejects are skipped, so tapping such an image does
     * nothing.
     */
    private void goStoreHot(String storeId) {
        if (!StringUtils.isEmpty(storeId)) {
            Intent intent = new Intent(getActivity(), ShopHotActivity.class);
            intent.putExtra("storeId", storeId);
            startActivity(intent);
        }
    }

    /**
     * Shows the sign button or the already-signed layout according to the cached flag. Both views
     * are set whenever either one is not yet in the wanted state, and nothing happens until both
     * exist.
     */
    private void setSignStatus() {
        if (signLy != null && alSignLy != null) {
            if (!UserInfoCache.isSign()) {
                if (alSignLy.getVisibility() != View.GONE || signLy.getVisibility() != View.VISIBLE) {
                    alSignLy.setVisibility(View.GONE);
                    signLy.setVisibility(View.VISIBLE);
                }
            } else {
                if (signLy.getVisibility() != View.GONE || alSignLy.getVisibility() != View.VISIBLE) {
                    signLy.setVisibility(View.GONE);
                    alSignLy.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Three cases: logged out opens login; already signed only brings the panel in line with the
     * cache; otherwise the cached token is sent to sign in.
     */
    private void goSign() {
        if (!UserInfoCache.isLogin()) {
            ActivityUtil.startActivity(getActivity(), LoginActivity.class);
        } else {
            if (UserInfoCache.isSign()) {
                setSignStatus();
            } else {
                Map<String, String> param = new HashMap<>();
                param.put("token", String.valueOf(UserInfoCache.getToken()));
                ContentRequest<SignRes> signRequest = new ContentRequest<>("https://www.shop.example/appUser/signIn.do", param, SignRes.class,
                        new Response.Listener<SignRes>() {
                            @Override
                            public void onResponse(SignRes response) {
                                DialogHelper.closeCProgressDialog();
                                DialogHelper.showShortToast(getActivity(), "签到成功,恭喜获得2个元宝");
                                // The balance comes from the reply while the sign flag is set
                                // here, so the panel switches without another user fetch.
                                UserInfoCache.setYuanbao(response.getBalance());
                                if (yuanBaoNumTv != null) {
                                    yuanBaoNumTv.setText(UserInfoCache.getYuanBaoInt() + "");
                                }
                                UserInfoCache.setSign(true);
                                setSignStatus();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                DialogHelper.closeCProgressDialog();
                                String message = error.getMessage();
                                // A fixed text is used when the error has no message.
                                if (StringUtils.isEmpty(message)) {
                                    message = "签到异常";
                                }
                                DialogHelper.showShortToast(getActivity(), message);
                            }
                        });

                DialogHelper.showCProgressDialog(getActivity());
                signRequest.setTag(this);
                requestQueue.add(signRequest);
            }
        }
    }

    /**
     * The new id is stored first because getRecomData and getStoreAdvertise read their city
     * parameter from CityCache. The reset cancels old tagged requests, empties the list and sets
     * recomPage to 1, so page 1 is fetched with the progress dialog.
     */
    private void areaChange(int cityId) {
        CityCache.setAreaId(cityId);
        setupListviewToDefault();
        getRecomData(recomPage);
        getStoreAdvertise();
    }

    XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
        }

        // Load-more pulls the next page through loadMore.
        @Override
        public void onLoadMore() {
            loadMore();
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from parent's adapter, not homeLvAdapter, because positions include
            // the header rows. Header rows have no item here, so the null check skips them.
            Object object = parent.getAdapter().getItem(position);
            if (object != null) {
                // Product id, category and store id of the tapped goods are passed to the detail
                // screen.
                GoodsItem goodsItem = (GoodsItem) object;
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("goodsId", goodsItem.getProdId());
                intent.putExtra("category", goodsItem.getCategory());
                intent.putExtra("storeId", goodsItem.getStoreId());
                getActivity().startActivity(intent);
            }
        }
    };

    private View.OnClickListener imageViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each image reads the same HomeStore tag. The tag is null until the store reply
            // arrives, so earlier taps do nothing.
            int vId = v.getId();
            if (vId == R.id.header_image1) {
                HomeStore advertise = (HomeStore) v.getTag();
                if (advertise != null) {
                    goStoreHot(advertise.getStoreId1());
                }
            } else if (vId == R.id.header_image2) {
                HomeStore advertise = (HomeStore) v.getTag();
                if (advertise != null) {
                    goStoreHot(advertise.getStoreId2());
                }
            } else if (vId == R.id.header_image3) {
                HomeStore advertise = (HomeStore) v.getTag();
                if (advertise != null) {
                    goStoreHot(advertise.getStoreId3());
                }
            } else if (vId == R.id.header_image4) {
                HomeStore advertise = (HomeStore) v.getTag();
                if (advertise != null) {
                    goStoreHot(advertise.getStoreId4());
                }
            } else if (vId == R.id.header_image5) {
                HomeStore advertise = (HomeStore) v.getTag();
                if (advertise != null) {
                    goStoreHot(advertise.getStoreId5());
                }
            } else if (vId == R.id.header_image6) {
                HomeStore advertise = (HomeStore) v.getTag();
                if (advertise != null) {
                    goStoreHot(advertise.getStoreId6());
                }
            }
        }
    };

    private View.OnClickListener imageButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == R.id.home_bar_scan) {
                ActivityUtil.startActivity(getActivity(), CaptureActivity.class);
            } else if (vId == R.id.home_bar_search) {
                ActivityUtil.startActivity(getActivity(), SearchActivity.class);
            } else if (vId == areaText.getId()) {
                String[] areas = getResources().getStringArray(R.array.area_list);
                DialogHelper.showSingleChoiceListDialog(getFragmentManager(), Arrays.asList(areas), listDialogListener, 1);
            } else if (vId == R.id.home_login_ly) {
                ActivityUtil.startActivity(getActivity(), LoginActivity.class);
            } else if (vId == R.id.home_sign_ly) {
                goSign();
            } else if (vId == R.id.home_task_ly) {
                // The task screen needs a login; without one the login screen opens instead.
                if (!UserInfoCache.isLogin()) {
                    ActivityUtil.startActivity(getActivity(), LoginActivity.class);
                } else {
                    ActivityUtil.startActivity(getActivity(), TaskActivity.class);
                }
            } else if (vId == R.id.home_invite_ly) {
                ActivityUtil.startActivity(getActivity(), InviteActivity.class);
            }
        }
    };

    private ListDialogListener listDialogListener = new ListDialogListener() {
        @Override
        public void onMultiChoiceSelected(int identifier, ArrayList<String> values) {

        }

        @Override
        public void onListItemSelected(int identifier, String value) {
            // The chosen label is shown at once, and CityUtil turns it into the id that areaChange
            // stores and sends.
            areaText.setText(value);
            areaChange(CityUtil.getCityFlag(value));
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending tagged requests so their callbacks stop reaching the views of this layout,
        // then stops and releases the auto-scrolling ad pager.
        requestQueue.cancelAll(this);
        if (adViewPager != null) {
            adViewPager.stop();
            adViewPager = null;
        }
    }


    /**
     * Builds the two-page category pager with one dot per page in the title row; the first dot
     * starts red.
     */
    private void initMViewPager(View view) {
        ViewPager catePager = (ViewPager) view.findViewById(R.id.catepager);

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        Fragment cateFirstFragment = new CateFirstFragment();
        Fragment cateSecondFragment = new CateSecondFragment();
        fragments.add(cateFirstFragment);
        fragments.add(cateSecondFragment);
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getFragmentManager(), fragments);
        catePager.setAdapter(fragmentAdapter);

        final ImageView[] imageViews = new ImageView[fragments.size()];

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(4, 3, 4, 3);

        LinearLayout cateTitle = (LinearLayout) view.findViewById(R.id.home_catetitle_ly);
        for (int i = 0; i < fragments.size(); i++) {
            imageViews[i] = new ImageView(getActivity());
            imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
            if (i == 0) {
                imageViews[i].setImageResource(R.drawable.red_point);
            } else {
                imageViews[i].setImageResource(R.drawable.grey_point);
            }
            cateTitle.addView(imageViews[i], layoutParams);
        }

        catePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // The modulo maps the page index onto a dot; with two pages, index 1 turns dot 1
                // red and dot 0 grey.
                int index = i % imageViews.length;
                for (int j = 0; j < imageViews.length; j++) {
                    if (j == index) {
                        imageViews[j].setImageResource(R.drawable.red_point);
                    } else {
                        imageViews[j].setImageResource(R.drawable.grey_point);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Sets up the auto-scrolling banner and its dots; a null or empty list returns early and
     * leaves the pager uninitialised.
     */
    private void initViewpager(final List<Integer> adverts, View view) {
        if (adverts == null || adverts.size() <= 0) {
            return;
        }

        adViewPager.init(getActivity(), adverts);
        // The dot array starts empty; setImage fills it at the end, and the page listener reads it
        // only when a page is selected.
        final ImageView[] imageViews = new ImageView[adverts.size()];

        adViewPager.setOnPageClickListener(new MyViewPagerClick() {
            @Override
            public void OnClick(int index) {

            }
        });

        adViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // The modulo keeps the dot index inside the banner count, e.g. page 7 with five
                // banners turns dot 2 red.
                int index = i % adverts.size();
                for (int j = 0; j < adverts.size(); j++) {
                    if (j == index) {
                        imageViews[j].setImageResource(R.drawable.red_point);
                    } else {
                        imageViews[j].setImageResource(R.drawable.grey_point);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Starts the auto-scrolling that onDestroyView stops.
        adViewPager.start();
        setImage(adverts, imageViews, view);
    }

    /**
     * Fills the shared dot array with one dot per banner and adds each to the ad title row, red
     * for the first and grey for the rest.
     */
    private void setImage(List<Integer> adverts, final ImageView[] imageViews, View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(4, 3, 4, 3);

        LinearLayout adTitle = (LinearLayout) view.findViewById(R.id.home_adtitle_ly);
        for (int i = 0; i < adverts.size(); i++) {
            imageViews[i] = new ImageView(getActivity());
            imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
            if (i == 0) {
                imageViews[i].setImageResource(R.drawable.red_point);
            } else {
                imageViews[i].setImageResource(R.drawable.grey_point);
            }
            adTitle.addView(imageViews[i], layoutParams);
        }
    }
}
