/*
 * Title bar that combines a logo or title, a back area, a popup menu button, a record button and a
 * search box with keyword suggestions. Screens choose what to show through the visibility methods
 * and attach behaviour through the setters, several of which return this for chaining. Two
 * AutoCompleteTextView fields occupy the left and right positions. setSearcherClick,
 * setImgSearcherClick and getEdKey each make one of them visible and hide the other. Suggestions
 * come from a comma-separated string saved in shared preferences under "search_key".
 */
package com.braviro.teacher06.div;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviro.teacher06.R;
import com.braviro.teacher06.adapter.KeyAdapter;
import com.braviro.teacher06.avtivity.PlayedRecordActivity;
import com.braviro.teacher06.dlg.PopMenuView;
import com.braviro.teacher06.util.FunctionUtil;
import com.braviro.teacher06.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class MainTitleBar extends LinearLayout {
	
	boolean isclick;

	private LinearLayout llMenu;
	private ImageView imgLogo;
	private TextView tvTitle;
	private ImageView imgRight_Menu,imgRight_Record;
	private LinearLayout llSearcher;
	private TextView tvSearcher;
	private LinearLayout llBack;
	private LinearLayout llPage;
	private Context context;
	private AutoCompleteTextView edKeyLeft;
	private AutoCompleteTextView edKeyRight;
	private ImageView imgTitleSearchRight;
	private ImageView imgTilteSearchLeft;
	boolean isShow;
	
	public MainTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View.inflate(context, R.layout.layout_main_titlebar, this);
		imgRight_Menu = (ImageView) findViewById(R.id.imgMenu);
		imgRight_Record = (ImageView) findViewById(R.id.imgRecord);
		llMenu = (LinearLayout) findViewById(R.id.llMenu);
		llBack = (LinearLayout) findViewById(R.id.llBack);
		llPage = (LinearLayout) findViewById(R.id.llPage);
		llSearcher = (LinearLayout) findViewById(R.id.llSearcher);
		imgLogo = (ImageView) findViewById(R.id.imgLogo);
		tvSearcher = (TextView) findViewById(R.id.tvSearcher);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		edKeyLeft = (AutoCompleteTextView)findViewById(R.id.edKeyLeft);
		edKeyRight = (AutoCompleteTextView)findViewById(R.id.edKeyRight);
		imgTitleSearchRight = (ImageView)findViewById(R.id.imgTitleSearchRight);
		imgTilteSearchLeft = (ImageView)findViewById(R.id.imgTitleSearchLeft);
		// The menu listener below reads this field at click time to anchor its popup to the bar.
		parent = this;
		llMenu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PopMenuView popview = new PopMenuView(MainTitleBar.this.context);
				popview.showPopupWindow(parent);
				
			}
		});
	}

	
	View parent;
	
	/**
	 * Walks the saved keys from last to first, so suggestions appear in reverse of stored order,
	 * and skips empty segments. Example: "java,,android" splits into ["java", "", "android"] and
	 * yields ["android", "java"]. A missing key gives "", which splits into one empty segment and
	 * so produces an empty list.
	 */
	public void getListKey(AutoCompleteTextView edKey){
		ArrayList<String> listKey = new ArrayList<String>();
		String keys = SharedPreferencesUtil.getString(getContext(), "search_key", "");
		String [] savedKeys = keys.split(",");
		for (int i = savedKeys.length-1; i >= 0; i--) {
			if (savedKeys[i].length() == 0){
				continue;
			}else{
				listKey.add(savedKeys[i]);
			}
		}
		KeyAdapter adapter = new KeyAdapter(context,listKey, 10);
		edKey.setAdapter(adapter);
	}
	
	public MainTitleBar(Context context) {
		super(context);
	}

	/**
	 * The visibility methods take View.VISIBLE, View.INVISIBLE or View.GONE and pass it straight
	 * through.
	 */
	public void setVisibilityLeftImgLogo(int flag) {
		imgLogo.setVisibility(flag);
	}

	public void setVisibilityLeftTitle(int flag) {
		tvTitle.setVisibility(flag);
	}

	public void setVisibilityRightSearcher(int flag) {
		llSearcher.setVisibility(flag);
	}
	
	/**
	 * The listener that opens PlayedRecordActivity is attached on every call, whatever flag is
	 * passed.
	 */
	public void setVisivilityRightImgRecord(int flag){
		imgRight_Record.setVisibility(flag);
		imgRight_Record.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FunctionUtil.startActivityForCla(context, PlayedRecordActivity.class);
			}
		});
	}
	
	

	public void setVisivilityRightImgMenu(int flag) {
		llMenu.setVisibility(flag);
	}

	public void setVisivilityLeftBack(int flag) {
		llBack.setVisibility(flag);
	}

	/**
	 * Tapping the page area finishes the given activity; a null activity makes the tap do nothing.
	 */
	public void setTextFinish(final Activity ac) {
		llPage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ac != null) {
					ac.finish();
				}
			}
		});

	}
	
	
	/**
	 * Left search mode: shows the left field and icon, hides the right ones, loads suggestions
	 * into the left field, and sends taps on the whole search area to the listener.
	 */
	public  MainTitleBar setSearcherClick(OnClickListener listener){
		imgTilteSearchLeft.setVisibility(View.VISIBLE);
		imgTitleSearchRight.setVisibility(View.GONE);
		edKeyRight.setVisibility(View.GONE);
		edKeyLeft.setVisibility(View.VISIBLE);
		//获取本地数据
		getListKey(edKeyLeft);
		llSearcher.setOnClickListener(listener);
		return this;
	}
	
	/**
	 * Right search mode mirrors setSearcherClick, except that the listener goes only on the right
	 * icon, and any open suggestion list is closed before suggestions are reloaded.
	 */
	public MainTitleBar setImgSearcherClick(OnClickListener listener){
		imgTilteSearchLeft.setVisibility(View.GONE);
		imgTitleSearchRight.setVisibility(View.VISIBLE);
		edKeyRight.setVisibility(View.VISIBLE);
		edKeyLeft.setVisibility(View.GONE);
		//获取本地数据
		edKeyRight.dismissDropDown();
		getListKey(edKeyRight);
		imgTitleSearchRight.setOnClickListener(listener);
		return this;
	}
	
	public void  ClearEditText(AutoCompleteTextView edKey){
		edKey.setText("");
	}
	
	/**
	 * Only "left" or "right" switch fields. Any other value returns null and leaves visibility as
	 * it was; side must not be null.
	 */
	public AutoCompleteTextView getEdKey(String side){
		AutoCompleteTextView edSearcher = null;
		if (side.equals("left")){
			edKeyRight.setVisibility(View.GONE);
			edKeyLeft.setVisibility(View.VISIBLE);
			edSearcher = edKeyLeft;
		}else if (side.equals("right")){
			edKeyRight.setVisibility(View.VISIBLE);
			edKeyLeft.setVisibility(View.GONE);
			edSearcher = edKeyRight;
		}
		return edSearcher;
	}
	
	/**
	 * Shows the back area; on tap it sets result code 1 before finishing, so an activity that
	 * started this one for a result receives 1.
	 */
	public void setBackOnclickListener(final Activity aty){
		llBack.setVisibility(View.VISIBLE);
		llBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aty.setResult(1);
				aty.finish();
			}
		});
	}

	public void refreshIsShow(boolean isShow) {
		this.isShow = isShow;
	}
		
	/**
	 * Replaces the popup listener set in the constructor.
	 */
	public MainTitleBar setRightMenuOnclick(OnClickListener listener){
		llMenu.setOnClickListener(listener);
		return this;
	}
	
	/**
	 * Builds one popup now and reuses it on every tap; the popup anchors to the given view, which
	 * shadows the parent field.
	 */
	public void setImgRightMenuOnclickListener(View parent){
		final PopMenuView popview = new PopMenuView(context);
		llMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popview.showPopupWindow(parent);
			}
		});
	}
}
