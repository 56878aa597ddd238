/*
 * Shows tasks split into four status pages (can join, checking, done, failed) in a ViewPager kept
 * in step with a radio group. A popup under the title lists task types; picking one sets the title
 * and passes the type id to the fragment on screen through onTypeChange. The openType extra sets
 * the title for the merchant type and is given to every page fragment when it is created. The
 * popup is built on first use and reused after that.
 */
package com.renvonor.jysstore.ui.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.FragmentAdapter;
import com.renvonor.jysstore.adapter.TaskMenuAdapter;
import com.renvonor.jysstore.constants.TaskMatch;
import com.renvonor.jysstore.model.TaskMenu;
import com.renvonor.jysstore.ui.fragment.CanjoinTaskFragment;
import com.renvonor.jysstore.ui.fragment.CheckingTaskFragment;
import com.renvonor.jysstore.ui.fragment.DoneTaskFragment;
import com.renvonor.jysstore.ui.fragment.FailTaskFragment;
import com.renvonor.jysstore.ui.fragment.TaskFragment;
import com.renvonor.jysstore.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskActivity extends BaseActivity {

	/**
	 * Status values 0–3 line up with the page indexes that initFragment builds.
	 */
	public static final int STATUS_CANJOIN = 0; // 可参与
	public static final int STATUS_CHECKING = 1; // 审核中
	public static final int STATUS_DONE = 2; // 已完成
	public static final int STATUS_FAIL = 3; // 失败

	/**
	 * Extra key for the task type; a missing value defaults to TaskMatch.TASK_TYPE_ALL.
	 */
	public static final String OPEN_TYPE = "openType"; // 活动类型
	public static final String STORE_ID = "storeId";

	private long storeId;
	RadioGroup radioGp;

	private TextView titleMenu;
	private PopupWindow popupWindow;
	private RadioButton canjoinRb;
	private RadioButton checkingRb;
	private RadioButton doneRb;
	private RadioButton failRb;
	private FragmentAdapter fragmentAdapter;
	private ArrayList<Fragment> fragments;
	ViewPager viewPager;
	private int openType;

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Positions 0–3 follow the fragment order in initFragment.
			if (position == 0) {
				canjoinRb.setChecked(true);
			} else if (position == 1) {
				checkingRb.setChecked(true);
			} else if (position == 2) {
				doneRb.setChecked(true);
			} else if (position == 3) {
				failRb.setChecked(true);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each branch skips setCurrentItem when the pager is already on that page, so a tab
			// checked from onPageSelected does not move the pager a second time.
			if (checkedId == R.id.task_canjoin_radio) {
				if (viewPager.getCurrentItem() != 0) {
					viewPager.setCurrentItem(0);
				}
			} else if (checkedId == R.id.task_checking_radio) {
				if (viewPager.getCurrentItem() != 1) {
					viewPager.setCurrentItem(1);
				}
			} else if (checkedId == R.id.task_done_radio) {
				if (viewPager.getCurrentItem() != 2) {
					viewPager.setCurrentItem(2);
				}
			} else if (checkedId == R.id.task_fail_radio) {
				if (viewPager.getCurrentItem() != 3) {
					viewPager.setCurrentItem(3);
				}
			}
		}
	};

	AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The popup is closed first. The picked row is cast to TaskMenu, whose name becomes
			// the title and whose id becomes the new filter type.
			popupWindow.dismiss();
			Adapter adapter = parent.getAdapter();
			TaskMenu taskMenu = (TaskMenu) adapter.getItem(position);
			titleMenu.setText(taskMenu.getName());
			refreshFragmentData(taskMenu.getId());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_layout);
		// openType must be read before initView, because initView uses it for the title and passes
		// it to each fragment.
		openType = getIntent().getIntExtra(OPEN_TYPE, TaskMatch.TASK_TYPE_ALL);
		storeId = getIntent().getLongExtra(STORE_ID, 0);
		initView();
	}

	private void initView() {
		titleMenu = (TextView) findViewById(R.id.task_menu_title);
		// Only the merchant type changes the title here; every other type keeps the title text set
		// in the layout.
		if (openType == TaskMatch.TASK_TYPE_SHANGJIA) {
			titleMenu.setText("商家任务");
		}
		radioGp = (RadioGroup) findViewById(R.id.task_rg);
		radioGp.setOnCheckedChangeListener(checkedChangeListener);
		canjoinRb = (RadioButton) findViewById(R.id.task_canjoin_radio);
		checkingRb = (RadioButton) findViewById(R.id.task_checking_radio);
		doneRb = (RadioButton) findViewById(R.id.task_done_radio);
		failRb = (RadioButton) findViewById(R.id.task_fail_radio);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		fragments = initFragment();
		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(fragmentAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setOffscreenPageLimit(1); // 加载未显示的页面
		viewPager.setCurrentItem(0);

	}

	/**
	 * Every fragment gets the same openType. The order added sets the page index used by both
	 * listeners.
	 */
	private ArrayList<Fragment> initFragment() {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		Fragment canjoin = CanjoinTaskFragment.newInstance(openType);
		Fragment checking = CheckingTaskFragment.newInstance(openType);
		Fragment done = DoneTaskFragment.newInstance(openType);
		Fragment fail = FailTaskFragment.newInstance(openType);
		fragments.add(canjoin);
		fragments.add(checking);
		fragments.add(done);
		fragments.add(fail);
		return fragments;
	}

	public void leftClick(View v) {
		finish();
	}

	public void onTitleMenuClick(View view) {
		showPopWindow();
	}

	/**
	 * Six menu entries. Each id is a TaskMatch type constant, which the click listener passes on
	 * to the fragment.
	 */
	private List<TaskMenu> getMenuData() {
		List<TaskMenu> menuItems = new ArrayList<TaskMenu>();
		menuItems.add(new TaskMenu(TaskMatch.TASK_TYPE_ALL, "全部任务"));
		menuItems.add(new TaskMenu(TaskMatch.TASK_TYPE_NEW, "新手任务"));
		menuItems.add(new TaskMenu(TaskMatch.TASK_TYPE_WEN, "问卷任务"));
		menuItems.add(new TaskMenu(TaskMatch.TASK_TYPE_XIAOFEI, "消费任务"));
		menuItems.add(new TaskMenu(TaskMatch.TASK_TYPE_PAIZHAO, "拍照任务"));
		menuItems.add(new TaskMenu(TaskMatch.TASK_TYPE_SHANGJIA, "商家任务"));
		return menuItems;
	}

	private void showPopWindow() {
		// Built once on the first tap. Later taps only show the existing popup again under the
		// title.
		if (popupWindow == null) {
			View view = getLayoutInflater().inflate(R.layout.task_title_menu,
					null, false);

			ListView listView = (ListView) view.findViewById(R.id.listview);
			listView.setOnItemClickListener(menuItemClickListener);
			TaskMenuAdapter adapter = new TaskMenuAdapter(this, getMenuData());
			listView.setAdapter(adapter);
			// The width is 120dp converted to pixels, and the height wraps the list.
			popupWindow = new PopupWindow(view, CommonUtil.dip2px(this, 120f),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Focusable and outside-touchable with a background drawable, so a tap outside the
			// popup closes it.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAsDropDown(titleMenu);
		} else {
			popupWindow.showAsDropDown(titleMenu);
		}
	}

	/**
	 * Only the page on screen is told about the new type; the other pages keep their earlier type.
	 * The cast requires that page's fragment to be a TaskFragment.
	 */
	private void refreshFragmentData(int type) {
		int itemId = viewPager.getCurrentItem();
		TaskFragment taskFragment = (TaskFragment) fragmentAdapter
				.getItem(itemId);
		taskFragment.onTypeChange(type);
	}
}
