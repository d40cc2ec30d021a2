/*
 * Draws a three-tab bottom bar and keeps one tab highlighted. Taps on the tab layouts go through
 * onClick to setSelected. setSelected un-highlights the previously selected index, highlights the
 * new one, notifies the listener and records the new index in mPrevIndex. The constructor
 * highlights index 0 without notifying, which matches mPrevIndex's starting value, and a listener
 * must be set before the first tap.
 */
package com.braviro.teacher06.div;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braviro.teacher06.R;

/**
 * 底部导航的自定义view
 * 
 */
public class BottomTablet extends RelativeLayout implements View.OnClickListener {

	/**
	 * Index of the highlighted tab; it must agree with what is drawn, because setSelected
	 * un-highlights this index before highlighting the next.
	 */
	private int mPrevIndex = 0;
	private TextView tvHome,tvMy,tvCart;
	private ImageView ivHome,ivMy,ivCart;

	private int mColorBlue;

	private int mColorGrey;

	/**
	 * Indicator views shown under the home, cart and my tabs respectively while that tab is
	 * selected.
	 */
	private View viewFirst,viewSecond,viewThree;

	private LinearLayout layHome,layMy,layCart;

	private BottomTableItemClick listener;
	

	public BottomTablet(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.layout_bottomtab, this);
		tvHome = (TextView) findViewById(R.id.tv_home);
		tvMy = (TextView) findViewById(R.id.tv_my);
		ivHome = (ImageView) findViewById(R.id.iv_home);
		ivMy = (ImageView) findViewById(R.id.iv_my);
		tvCart = (TextView) findViewById(R.id.tv_cart);
		ivCart = (ImageView) findViewById(R.id.iv_cart);
		mColorBlue = context.getResources().getColor(R.color.titlebar);
		mColorGrey = context.getResources().getColor(R.color.gray);
		viewFirst = findViewById(R.id.viewFirst);
		viewSecond = findViewById(R.id.viewSecond);
		viewThree = findViewById(R.id.viewThree);
		layHome = (LinearLayout)findViewById(R.id.lay_home);
		layMy = (LinearLayout)findViewById(R.id.lay_my);
		layCart = (LinearLayout)findViewById(R.id.lay_cart);
		layCart.setOnClickListener(this);
		layHome.setOnClickListener(this);
		layMy.setOnClickListener(this);
		setItemSelected(0, true);
	}
	
	public void setListener(BottomTableItemClick listener){
		this.listener = listener;
	}

	/**
	 * Example: with home (0) current, setSelected(1) reverts home to its grey icon, shows the
	 * cart's highlighted icon and indicator, calls onItemClick(1) and stores 1. Calling it again
	 * with 1 does nothing.
	 */
	public void setSelected(int index) {
		if (mPrevIndex != index) {
			setItemSelected(mPrevIndex, false);
			setItemSelected(index, true);
			listener.onItemClick(index);
			mPrevIndex = index;
		}
	}

	/**
	 * Only indices 0, 1 and 2 change anything; other values fall through the switch. This method
	 * neither updates mPrevIndex nor calls the listener.
	 */
	public void setItemSelected(int index, boolean isSelected) {
		switch (index) {
		case 0:
			setHomeSelected(isSelected);
			break;
		case 1:
			setCartSelected(isSelected);
			break;
		case 2:
			setMySelected(isSelected);
			break;
		}
	}

	/**
	 * Each tab helper swaps between a highlighted and a plain icon and between blue and grey text,
	 * and shows or hides that tab's indicator.
	 */
	private void setHomeSelected(boolean isSelected) {
		if (isSelected) {
			ivHome.setImageResource(R.drawable.syhover);
			tvHome.setTextColor(mColorBlue);
			viewFirst.setVisibility(View.VISIBLE);
		} else {
			ivHome.setImageResource(R.drawable.sy);
			tvHome.setTextColor(mColorGrey);
			viewFirst.setVisibility(View.GONE);
		}
	}

	private void setMySelected(boolean isSelected) {
		if (isSelected) {
			ivMy.setImageResource(R.drawable.grhover);
			tvMy.setTextColor(mColorBlue);
			viewThree.setVisibility(View.VISIBLE);
		} else {
			ivMy.setImageResource(R.drawable.grhover_06);
			tvMy.setTextColor(mColorGrey);
			viewThree.setVisibility(View.GONE);
		}
	}

	private void setCartSelected(boolean isSelected) {
		if (isSelected) {
			ivCart.setImageResource(R.drawable.kchover);
			tvCart.setTextColor(mColorBlue);
			viewSecond.setVisibility(View.VISIBLE);
		} else {
			ivCart.setImageResource(R.drawable.kc);
			tvCart.setTextColor(mColorGrey);
			viewSecond.setVisibility(View.GONE);
		}
	}

	/**
	 * setSelected notifies on a change, so a tap on a new tab reaches the listener through it, and
	 * a tap on the current tab reaches it here; each tap reaches it once.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.lay_home) {
			if (mPrevIndex == 0) listener.onItemClick(0);
			setSelected(0);
		} else if (id == R.id.lay_cart) {
			if (mPrevIndex == 1) listener.onItemClick(1);
			setSelected(1);
		} else if (id == R.id.lay_my) {
			if (mPrevIndex == 2) listener.onItemClick(2);
			setSelected(2);
		}
		
	}
}
