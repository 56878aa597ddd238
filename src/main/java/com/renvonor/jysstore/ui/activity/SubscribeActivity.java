/*
 * Shows three booking lists in a ViewPager under a row of radio tabs and keeps the two in step in
 * both directions. Checking a tab moves the pager to the matching page, and swiping to a page
 * checks the matching tab. Page indexes 0–2 follow the order in which initFragment adds the
 * fragments.
 */
package com.renvonor.jysstore.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.FragmentAdapter;
import com.renvonor.jysstore.ui.fragment.BookCanConfFragment;
import com.renvonor.jysstore.ui.fragment.BookCanFragment;
import com.renvonor.jysstore.ui.fragment.BookConfFragment;

import java.util.ArrayList;

public class SubscribeActivity extends BaseActivity {

	public static final int BOOK_NOT_CONFIRM = 0;
	public static final int BOOK_ALREADY_CONFIRM = 1;

	private RadioGroup subsRg;
	private RadioButton canSubs, notConf, confirm;
	private ArrayList<Fragment> fragments;
	private FragmentAdapter fragmentAdapter;

	ViewPager viewPager;

	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each branch skips setCurrentItem when the pager is already on that page, so a tab
			// checked from onPageSelected does not move the pager again.
			if (checkedId == R.id.subs_cansub_radio) {
				if (viewPager.getCurrentItem() != 0) {
					viewPager.setCurrentItem(0);
				}
			} else if (checkedId == R.id.subs_notconf_radio) {
				if (viewPager.getCurrentItem() != 1) {
					viewPager.setCurrentItem(1);
				}
			} else if (checkedId == R.id.subs_conf_radio) {
				if (viewPager.getCurrentItem() != 2) {
					viewPager.setCurrentItem(2);
				}
			}
		}
	};

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Positions 0–2 match the fragment order from initFragment: can book, not confirmed,
			// confirmed.
			if (position == 0) {
				canSubs.setChecked(true);
			} else if (position == 1) {
				notConf.setChecked(true);
			} else if (position == 2) {
				confirm.setChecked(true);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe_layout);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		subsRg = (RadioGroup) findViewById(R.id.subs_rg);
		// The tab listener is attached before setCurrentItem(0), so the first page and the first
		// tab start out matched.
		subsRg.setOnCheckedChangeListener(checkedChangeListener);
		canSubs = (RadioButton) findViewById(R.id.subs_cansub_radio);
		notConf = (RadioButton) findViewById(R.id.subs_notconf_radio);
		confirm = (RadioButton) findViewById(R.id.subs_conf_radio);
		fragments = initFragment();
		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(fragmentAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// With a limit of 1 only the pages next to the current one stay loaded, so page 2 is not
		// kept while page 0 is shown.
		viewPager.setOffscreenPageLimit(1); // 加载未显示的页面
		viewPager.setCurrentItem(0);
	}

	public void leftClick(View v) {
		finish();
	}

	/**
	 * The order in which fragments are added defines each page index used by both listeners.
	 */
	private ArrayList<Fragment> initFragment() {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		Fragment bookCan = new BookCanFragment();
		Fragment bookCanconf = new BookCanConfFragment();
		Fragment bookConf = new BookConfFragment();
		fragments.add(bookCan);
		fragments.add(bookCanconf);
		fragments.add(bookConf);
		return fragments;
	}
}
