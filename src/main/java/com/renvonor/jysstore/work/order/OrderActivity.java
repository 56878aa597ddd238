/*
 * Hosts four order-list fragments in a ViewPager and keeps a RadioGroup of four tabs in step with
 * it. onCreate wires the views, builds the fragments in page order and sets up the adapter.
 * Checking a radio moves the pager to that index, and selecting a page checks the matching radio.
 * The fragment order in initFragment and the indices 0 to 3 in both listeners must stay aligned.
 */
package com.renvonor.jysstore.work.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.FragmentAdapter;
import com.renvonor.jysstore.ui.activity.BaseActivity;
import com.renvonor.jysstore.work.order.ui.OrderNConsumeFragment;
import com.renvonor.jysstore.work.order.ui.OrderNPayFragment;
import com.renvonor.jysstore.work.order.ui.OrderNReviewFragment;
import com.renvonor.jysstore.work.order.ui.OrderRefundFragment;

import java.util.ArrayList;

/**
 * 订单首页
 */
public class OrderActivity extends BaseActivity {

	public static final int ORDER_NOTPAY = 1;
	public static final int ORDER_NOTCONSUME = 2;
	public static final int ORDER_NOTREVIEW = 3;
	public static final int ORDER_REFUND = 5;
	public static final int ORDER_CANBOOK = 6;

	ViewPager viewPager;
	private RadioGroup orderRg;
	private RadioButton notpayRadio;
	private RadioButton notconsumeRadio;
	private RadioButton notreviewRadio;
	private RadioButton refundRadio;

	private FragmentAdapter fragmentAdapter;
	private ArrayList<Fragment> fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_layout);
		viewPager = (ViewPager) findViewById(R.id.order_viewpager);
		orderRg = (RadioGroup) findViewById(R.id.order_rg);
		orderRg.setOnCheckedChangeListener(checkedChangeListener);
		notpayRadio = (RadioButton) findViewById(R.id.order_notpay_radio);
		notconsumeRadio = (RadioButton) findViewById(R.id.order_notconsume_radio);
		notreviewRadio = (RadioButton) findViewById(R.id.order_notreview_radio);
		refundRadio = (RadioButton) findViewById(R.id.order_refund_radio);

		fragments = initFragment();
		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(fragmentAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// A limit of 3 keeps the other three pages alive beside the current one, so none of the
		// four fragments is destroyed when switching tabs.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setCurrentItem(0);
	}

	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == notpayRadio.getId()) {
				// The index check ends the round trip: onPageSelected checks the radio, which
				// calls back here, and since the pager is already on that page nothing more
				// happens.
				if (viewPager.getCurrentItem() != 0)
					viewPager.setCurrentItem(0);
			} else if (checkedId == notconsumeRadio.getId()) {
				if (viewPager.getCurrentItem() != 1)
					viewPager.setCurrentItem(1);
			} else if (checkedId == notreviewRadio.getId()) {
				if (viewPager.getCurrentItem() != 2)
					viewPager.setCurrentItem(2);
			} else if (checkedId == refundRadio.getId()) {
				if (viewPager.getCurrentItem() != 3)
					viewPager.setCurrentItem(3);
			}

		}
	};

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Reached both by swiping and through the radio listener's setCurrentItem; in the
			// second case the radio is already checked.
			if (position == 0) {
				notpayRadio.setChecked(true);
			} else if (position == 1) {
				notconsumeRadio.setChecked(true);
			} else if (position == 2) {
				notreviewRadio.setChecked(true);
			} else if (position == 3) {
				refundRadio.setChecked(true);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	private ArrayList<Fragment> initFragment() {
		// List order is page order: notPay at 0, notConsume at 1, notReview at 2 and refund at 3,
		// matching the radio indices used in both listeners.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		Fragment notPay = new OrderNPayFragment();
		Fragment notConsume = new OrderNConsumeFragment();
		Fragment notReview = new OrderNReviewFragment();
		Fragment refund = new OrderRefundFragment();
		fragments.add(notPay);
		fragments.add(notConsume);
		fragments.add(notReview);
		fragments.add(refund);
		return fragments;
	}

	public void leftClick(View view) {
		finish();
	}

}
