/*
 * Main screen with four bottom tabs driven by a RadioGroup. onCreate checks the first button, and
 * that check adds the first fragment. Each later check hides the current fragment and either shows
 * an existing one found by tag or adds a new one from newTab. curFragment holds the visible tab
 * between calls. The pause and resume hooks only report to an analytics library.
 */
package com.evvovik.sycircle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.evvovik.sycircle.fragment.MainTab1Fragment;
import com.evvovik.sycircle.fragment.MainTab2Fragment;
import com.evvovik.sycircle.fragment.MainTab3Fragment;
import com.evvovik.sycircle.fragment.MainTab4Fragment;
import com.umeng.analytics.MobclickAgent;

/**
 * Main screen: four bottom tabs. Each tab's fragment is added on its first selection and then kept,
 * so switching only hides and shows them.
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * The fragment currently shown; null only before the first check is handled.
	 */
	private Fragment curFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		RadioGroup rg = (RadioGroup) findViewById(R.id.bottomTabContainerRG);
		rg.setOnCheckedChangeListener(this);
		// Checking here fires onCheckedChanged, so the listener must be set first or the first tab
		// would never be added.
		rg.check(R.id.tab1RB);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked button's id, as text, doubles as the fragment tag, so each button maps to
		// exactly one fragment.
		String tag = String.valueOf(checkedId);
		// RadioGroup reports one check twice; the tab added by the first report is not committed yet.
		if (curFragment != null && tag.equals(curFragment.getTag())) {
			return;
		}
		// Lookup by tag means a tab added earlier is shown again rather than recreated, keeping
		// its state.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (curFragment != null) {
			ft.hide(curFragment);
		}
		if (fragment == null) {
			fragment = newTab(checkedId);
			ft.add(R.id.topTabContentFL, fragment, tag);
		} else {
			ft.show(fragment);
		}
		// commit is asynchronous, which is why the early return compares with curFragment instead
		// of relying on findFragmentByTag.
		ft.commit();
		curFragment = fragment;
	}

	private Fragment newTab(int checkedId) {
		switch (checkedId) {
		case R.id.tab2RB:
			return new MainTab2Fragment();
		case R.id.tab3RB:
			return new MainTab3Fragment();
		case R.id.tab4RB:
			return new MainTab4Fragment();
		// Any id not listed, tab1RB included, yields the first tab.
		default:
			return new MainTab1Fragment();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Session reporting follows the activity's own resume and pause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
