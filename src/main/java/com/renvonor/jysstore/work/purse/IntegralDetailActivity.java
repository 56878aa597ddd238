/*
 * Shows the integral count from the launching intent above a two-page ViewPager.
 * IntegralWinFragment is page 0 and IntegralLossFragment is page 1. A RadioGroup with one button
 * per page is kept in step with the pager in both directions: swiping checks the matching button,
 * and checking a button moves the pager. Each listener acts only when the other side differs, so
 * one change does not bounce back and forth.
 */
package com.renvonor.jysstore.work.purse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.FragmentAdapter;
import com.renvonor.jysstore.ui.activity.BaseActivity;
import com.renvonor.jysstore.util.ActivityUtil;

import java.util.ArrayList;

public class IntegralDetailActivity extends BaseActivity{
	RadioGroup radioGp;
	/**
	 * Sent as the status parameter by IntegralLossFragment to request the loss entries.
	 */
	public static final int STATUS_LOSS = 1;
	public static final int STATUS_WIN = 2;
	/**
	 * Intent extra key under which the caller passes the integral count.
	 */
	public static final String INTEGRAL_NAME = "integral";
	private int integral;
	TextView integraltv;
	private RadioButton win,loss;
	ViewPager viewPager;
	private ArrayList<Fragment> fragments;
	private FragmentAdapter fragmentAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_detail);
		radioGp = (RadioGroup) findViewById(R.id.integral_detail_rg);
		radioGp.setOnCheckedChangeListener(checkedChangeListener);
		
		// Falls back to 0 when the extra is absent.
		integral = getIntent().getIntExtra(INTEGRAL_NAME, 0);
		integraltv = (TextView) findViewById(R.id.integral_detail_integral);
		// The value is turned into a String because TextView.setText(int) would treat the number
		// as a string resource id.
		integraltv.setText(integral+"");
		
		win = (RadioButton) findViewById(R.id.integral_detail_win_radio);
		loss = (RadioButton) findViewById(R.id.integral_detail_loss_radio);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		fragments = initFragment();
		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(fragmentAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// With only two pages, a limit of 1 keeps both fragments created while the user switches
		// between them.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setCurrentItem(0);
	}
	
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// The positions follow the order in which initFragment adds the fragments.
			if(position==0){
				win.setChecked(true);
			}else if(position ==1){
				loss.setChecked(true);
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {		
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {		
		}
	};
	
	//初始化Fragment
	private ArrayList<Fragment> initFragment(){
		// The order of adds fixes the page index: win at 0, loss at 1.
		ArrayList<Fragment> lists = new ArrayList<>();
		Fragment winFragment = new IntegralWinFragment();
		Fragment lossFragment = new IntegralLossFragment();
		lists.add(winFragment);
		lists.add(lossFragment);
		return lists;
	}
	
	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if( checkedId == R.id.integral_detail_win_radio){
				// Skips setCurrentItem when the check came from onPageSelected and the pager is
				// already on that page.
				if(viewPager.getCurrentItem()!=0){
					viewPager.setCurrentItem(0);
				}
			}else if( checkedId == R.id.integral_detail_loss_radio){
				if(viewPager.getCurrentItem()!=1){
					viewPager.setCurrentItem(1);
				}
			}			
		}
	};

	public void leftClick(View v){
		finish();
	}
	public void onIntegralRule(View v){
		ActivityUtil.startActivity(this, IntegralRuleActivity.class);
	}
}
