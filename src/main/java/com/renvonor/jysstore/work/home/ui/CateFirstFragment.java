/*
 * Shows the home screen's grid of four category images and opens GoodsCateActivity for whichever
 * one is tapped. onViewCreated passes the inflated view to initView, which attaches one shared
 * listener to each image. The listener maps the tapped view's id to a CategoryFlag constant and a
 * display title, and goGoodsCate packs both into the intent.
 */
package com.renvonor.jysstore.work.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.constants.CategoryFlag;
import com.renvonor.jysstore.ui.activity.GoodsCateActivity;

/**
 * 首页分类界面
 */
public class CateFirstFragment extends Fragment{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_catefirst_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners can only be attached here, once the inflated layout exists.
        initView(view);
    }

    /**
     * 初始化
     * @param view
     */
    private void initView(View view) {
        ImageView meishiIv = (ImageView)view.findViewById(R.id.home_meishi);
        meishiIv.setOnClickListener(imageButtonListener);
        ImageView dianyingIv = (ImageView)view.findViewById(R.id.home_dianying);
        dianyingIv.setOnClickListener(imageButtonListener);
        ImageView gouwuIv = (ImageView)view.findViewById(R.id.home_gouwu);
        gouwuIv.setOnClickListener(imageButtonListener);
        ImageView lvyouIv = (ImageView)view.findViewById(R.id.home_lvyou);
        lvyouIv.setOnClickListener(imageButtonListener);

    }

    /**
     * One listener serves all four images and branches on the view id; an id matching none of them
     * does nothing.
     */
    private View.OnClickListener imageButtonListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if(id == R.id.home_meishi){
                goGoodsCate(CategoryFlag.FOOD,"美食");
            }else if(id == R.id.home_dianying){
                goGoodsCate(CategoryFlag.MOVIE,"电影");
            }else if(id == R.id.home_gouwu){
                goGoodsCate(CategoryFlag.SHOPPING,"购物");
            }else if(id == R.id.home_lvyou){
                goGoodsCate(CategoryFlag.TRAVEL,"旅游");
            }
        }
    };

    /**
     * For example, tapping home_dianying sends type CategoryFlag.MOVIE and title 电影; the receiving
     * screen must read them under the keys "categoryFlag" and "title".
     */
    private void goGoodsCate(int type,String title){
        Intent intent = new Intent(getActivity(), GoodsCateActivity.class);
        intent.putExtra("categoryFlag",type);
        intent.putExtra("title",title);
        startActivity(intent);
    }
}
