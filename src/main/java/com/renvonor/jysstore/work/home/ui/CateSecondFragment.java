/*
 * Shows three category images and opens GoodsCateActivity for the one tapped. onViewCreated
 * attaches one shared listener to all three ImageViews. The listener picks a CategoryFlag value
 * and a title from the tapped view's id, and goGoodsCate puts both in the intent.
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
 * 首页分类界面第二页
 */
public class CateSecondFragment extends Fragment{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_catesecond_fragment,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView yuleIv = (ImageView)view.findViewById(R.id.home_yule);
        yuleIv.setOnClickListener(imageButtonListener);
        ImageView lirenIv = (ImageView)view.findViewById(R.id.home_liren);
        lirenIv.setOnClickListener(imageButtonListener);
        ImageView shenghuoIv = (ImageView)view.findViewById(R.id.home_shenghuo);
        shenghuoIv.setOnClickListener(imageButtonListener);
    }

    private View.OnClickListener imageButtonListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            // A click from a view with any other id does nothing.
            int id = view.getId();
            if(id == R.id.home_yule){
                goGoodsCate(CategoryFlag.ENTERTAINMENT,"娱乐");
            }else if(id == R.id.home_liren){
                // Tapping home_liren, for example, sends CategoryFlag.BEAUTY with the title "丽人".
                goGoodsCate(CategoryFlag.BEAUTY,"丽人");
            }else if(id == R.id.home_shenghuo){
                goGoodsCate(CategoryFlag.LIFESERVICE,"生活服务");
            }
        }
    };

    private void goGoodsCate(int type,String title){
        Intent intent = new Intent(getActivity(), GoodsCateActivity.class);
        // GoodsCateActivity must read the same keys: "categoryFlag" holds an int and "title" a
        // String.
        intent.putExtra("categoryFlag",type);
        intent.putExtra("title",title);
        startActivity(intent);
    }
}
