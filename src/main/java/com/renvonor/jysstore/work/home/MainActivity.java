package com.renvonor.jysstore.work.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.ui.activity.BaseActivity;
import com.renvonor.jysstore.work.home.ui.HomeFragment;
import com.renvonor.jysstore.work.home.ui.MeFragment;
import com.renvonor.jysstore.work.home.ui.NearbyFragment;

/**
 * 主界面：首页、附近、我的三个标签
 */
public class MainActivity extends BaseActivity {

	private Fragment[] tabs = new Fragment[3];
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved fragments are not restored: HomeFragment puts its category pages in this
		// activity's FragmentManager, and restored ones would find no pager to go into.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		RadioGroup tabRg = (RadioGroup) findViewById(R.id.main_tab_rg);
		tabRg.setOnCheckedChangeListener(checkedChangeListener);
		showTab(0);
	}

	/**
	 * A tab is created on its first selection and from then on only shown or hidden, so its view
	 * (and HomeFragment's category pager) stays alive.
	 */
	private void showTab(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current != -1) {
			ft.hide(tabs[current]);
		}
		if (tabs[index] == null) {
			tabs[index] = index == 0 ? new HomeFragment() : index == 1 ? new NearbyFragment() : new MeFragment();
			ft.add(R.id.main_content, tabs[index]);
		} else {
			ft.show(tabs[index]);
		}
		ft.commit();
		current = index;
	}

	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.main_tab_home) {
				showTab(0);
			} else if (checkedId == R.id.main_tab_nearby) {
				showTab(1);
			} else if (checkedId == R.id.main_tab_me) {
				showTab(2);
			}
		}
	};
}
