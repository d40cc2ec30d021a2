/*
 * Hosts three tab fragments in one container, switches between them from a bottom tab bar, and
 * reshapes a shared title bar for each tab. onCreate builds the views, sets up the title bar for
 * tab 0, and then shows either the fragment container or a no-network panel; a reload button
 * repeats that network check. A tab switch hides the current fragment and shows the chosen one,
 * adding it first if needed, while currentTabIndex records which one is visible. Search clicks in
 * the title bar open a search screen with the typed text, and a result code of 4 refreshes the
 * third tab's login state.
 */
package com.braviro.teacher06;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.braviro.teacher06.avtivity.SearChActivity;
import com.braviro.teacher06.base.BaseFragment;
import com.braviro.teacher06.base.BaseFragmentActivity;
import com.braviro.teacher06.div.BottomTableItemClick;
import com.braviro.teacher06.div.BottomTablet;
import com.braviro.teacher06.div.MainTitleBar;
import com.braviro.teacher06.dlg.PopMenuView;
import com.braviro.teacher06.fragment.FirstFragment;
import com.braviro.teacher06.fragment.SecondFragment;
import com.braviro.teacher06.fragment.ThirdFragment;
import com.braviro.teacher06.util.FunctionUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity {

	/**
	 * Holds the three tabs in bottom-bar order, so a tab index from the bar maps straight to its
	 * fragment here; index 2 is the ThirdFragment that other methods cast to.
	 */
	private List<BaseFragment> mFragList = new ArrayList<BaseFragment>();
	private BottomTablet mBottomTab;
	private BaseFragment mFirstFragment, mSecondFragment, mThirdFragment;
	private int currentTabIndex;
	private MainTitleBar mMaitTitleBar;
	private FragmentTransaction trx;
	private Button btnLoad;
	private RelativeLayout ll;
	private LinearLayout noNetwork;
	private PopMenuView pop;
	boolean isShow;
	public Handler mHandler = null;
	/**
	 * Points to the most recently created activity; it is set in onCreate.
	 */
	public static MainActivity instance;

	@Override
	protected void onCreate(Bundle arg0) {
		// initViews builds and adds the tab fragments anew, so none is restored from saved state.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		instance = this;
		pop = new PopMenuView(this);
		// initViews must run before showNetworkState, because that method toggles the views
		// initViews looks up.
		initViews();
		initMainTitleBar();
		showNetworkState();

	}

	/**
	 * Shows exactly one of the fragment container and the no-network panel, chosen by the current
	 * connection; it runs at startup and again on each reload click.
	 */
	private void showNetworkState() {
		if (FunctionUtil.isNetworkConnected(mContext)) {
			ll.setVisibility(View.VISIBLE);
			noNetwork.setVisibility(View.GONE);

		} else {
			noNetwork.setVisibility(View.VISIBLE);
			ll.setVisibility(View.GONE);
		}

	}

	private void initViews() {
		btnLoad = (Button) findViewById(R.id.btnLoad);
		btnLoad.setOnClickListener(this);
		// This listener replaces the one set just above, so a click reruns the network check.
		btnLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showNetworkState();
			}
		});

		ll = (RelativeLayout) findViewById(R.id.fragment_container);

		noNetwork = (LinearLayout) findViewById(R.id.noNetwork);
		mBottomTab = (BottomTablet) findViewById(R.id.tab_bottom);
		mFirstFragment = new FirstFragment();
		mSecondFragment = new SecondFragment();
		mThirdFragment = new ThirdFragment();

		mFragList.clear();
		mFragList.add(mFirstFragment);
		mFragList.add(mSecondFragment);
		mFragList.add(mThirdFragment);

		mBottomTab.setListener(new BottomTableItemClick() {

			@Override
			public void onItemClick(int index) {

				// Re-tapping the visible tab skips the transaction but still refreshes the title
				// bar below. Fragments are added lazily: the first switch from 0 to 1 adds
				// SecondFragment, and later switches only hide and show.
				if (currentTabIndex != index) {
					trx = getSupportFragmentManager().beginTransaction();
					trx.hide(mFragList.get(currentTabIndex));
					if (!mFragList.get(index).isAdded()) {
						trx.add(R.id.fragment_container, mFragList.get(index));
					}

					// The third tab refreshes its login view on each switch to it, but only once
					// ThirdFragment.instance has been set.
					if (index == 2) {
						if (ThirdFragment.instance != null) {
							((ThirdFragment) mFragList.get(index)).showLoginState();
						}
					}
					// commitAllowingStateLoss lets the switch go through even after the activity's
					// state has been saved.
					trx.show(mFragList.get(index)).commitAllowingStateLoss();

				}
				currentTabIndex = index;
				/**
				 * 设置各个标题栏的显示隐藏
				 */
				setTitleBar(index);
			}
		});
		// Only the first fragment is added up front, which matches currentTabIndex 0; the other
		// two wait for their first tab click.
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFirstFragment).commit();
		currentTabIndex = 0;
	}

	private void initMainTitleBar() {
		mMaitTitleBar = (MainTitleBar) findViewById(R.id.main_titlebar);
		setTitleBar(0);
	}

	/**
	 * Tabs 0 and 2 share one layout that uses the right-hand search field; tab 1 shows the search
	 * box and the back button and reads the left-hand field. Each switch clears the field it uses
	 * and rebinds its search click.
	 */
	private void setTitleBar(int index) {
		switch (index) {
		case 0:
			mMaitTitleBar.setVisibilityRightSearcher(View.GONE);
			mMaitTitleBar.setVisivilityLeftBack(View.GONE);
			mMaitTitleBar.setVisibilityLeftTitle(View.VISIBLE);
			mMaitTitleBar.setVisibilityLeftImgLogo(View.VISIBLE);
			mMaitTitleBar.setVisivilityRightImgRecord(View.VISIBLE);
			mMaitTitleBar.setVisivilityRightImgMenu(View.VISIBLE);
			mMaitTitleBar.ClearEditText(mMaitTitleBar.getEdKey("right"));
			mMaitTitleBar.setImgSearcherClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSeacherActivity(mMaitTitleBar.getEdKey("right"));
				}
			});

			break;

		case 1:
			mMaitTitleBar.setVisibilityRightSearcher(View.VISIBLE);
			mMaitTitleBar.setVisivilityLeftBack(View.VISIBLE);
			mMaitTitleBar.setVisibilityLeftTitle(View.GONE);
			mMaitTitleBar.setVisibilityLeftImgLogo(View.GONE);
			mMaitTitleBar.setVisivilityRightImgRecord(View.GONE);
			mMaitTitleBar.setVisivilityRightImgMenu(View.GONE);
			mMaitTitleBar.setVisibilityLeftTitle(View.GONE);
			mMaitTitleBar.ClearEditText(mMaitTitleBar.getEdKey("left"));
			mMaitTitleBar.setSearcherClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSeacherActivity(mMaitTitleBar.getEdKey("left"));
				}
			});

			break;

		case 2:
			mMaitTitleBar.setVisibilityRightSearcher(View.GONE);
			mMaitTitleBar.setVisivilityLeftBack(View.GONE);
			mMaitTitleBar.setVisibilityLeftTitle(View.VISIBLE);
			mMaitTitleBar.setVisibilityLeftImgLogo(View.VISIBLE);
			mMaitTitleBar.setVisivilityRightImgRecord(View.VISIBLE);
			mMaitTitleBar.setVisivilityRightImgMenu(View.VISIBLE);
			mMaitTitleBar.ClearEditText(mMaitTitleBar.getEdKey("right"));
			mMaitTitleBar.setImgSearcherClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSeacherActivity(mMaitTitleBar.getEdKey("right"));
				}
			});

			break;

		case 4:
			showToast("重新加载");
			break;

		default:
			break;
		}
	}

	/**
	 * Both branches open the search screen; the typed text goes into the key extra only when it is
	 * non-empty.
	 */
	public void setSeacherActivity(AutoCompleteTextView edKey) {
		Intent in = new Intent();
		if (edKey.getText().toString().length() != 0) {
			in.setClass(mContext, SearChActivity.class);
			in.putExtra("key", edKey.getText().toString());
			startActivity(in);
		} else {
			in.setClass(mContext, SearChActivity.class);
			startActivity(in);
		}

	}

	private long lastPressTime;

	@Override
	public void onBackPressed() {
		long pressTime = System.currentTimeMillis();
		// A second press within 1500 ms finishes the activity. Since lastPressTime starts at 0, the
		// first press always shows the hint.
		if (pressTime - lastPressTime > 1500) {
			showToast("再按一次退出程序");
			lastPressTime = pressTime;
		} else {
			finish();
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 4 refreshes the third tab's login state, but only when that fragment has
		// been added and is currently visible.
		if (resultCode == 4) {
			if (mFragList.get(2).isAdded()) {
				if (!mFragList.get(2).isHidden()) {
					((ThirdFragment) mFragList.get(2)).showLoginState();
				}
			}
		}
	}
}
