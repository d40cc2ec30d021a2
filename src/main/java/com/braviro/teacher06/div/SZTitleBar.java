/*
 * Provides a reusable title bar that shows either a title or a search box with history
 * suggestions. It also holds a back area on the left and an icon or text button on the right. The
 * constructor inflates the layout and caches each child view, and callers then configure it
 * through setters, several of which return this for chaining. Search history comes from the
 * comma-separated "search_key" preference. The search buttons start an activity with the box's
 * text as the "key" extra, or show a toast when the box is empty.
 */
package com.braviro.teacher06.div;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braviro.teacher06.R;
import com.braviro.teacher06.adapter.KeyAdapter;
import com.braviro.teacher06.avtivity.SearChActivity;
import com.braviro.teacher06.avtivity.SearChResultActivity;
import com.braviro.teacher06.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏
 * 
 */
public class SZTitleBar extends RelativeLayout {

	private TextView mTvTitle, mRightTv;// 标题
	private ImageButton mRightButton;// 右方按钮
	private LinearLayout mLeftLayout;// 左方按钮包装
	private RelativeLayout mRootLayout;// 根容器
	private View mLine;// 底线
	private FrameLayout fremeEdkey;
	private AutoCompleteTextView edKey;
	private ImageView imgBack;
	private Context context;

	public SZTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View.inflate(context, R.layout.layout_titlebar, this);
		mTvTitle = (TextView) findViewById(R.id.tv_fctitlebar_title);
		mRightButton = (ImageButton) findViewById(R.id.ib_fctitlebar_right);
		mLeftLayout = (LinearLayout) findViewById(R.id.llBack);
		mRootLayout = (RelativeLayout) findViewById(R.id.rl_titlebar_root);
		mRightTv = (TextView) findViewById(R.id.tv_fctitlebar_right);
		mLine = findViewById(R.id.v_bottomline);
		fremeEdkey = (FrameLayout) findViewById(R.id.frameEdKey);
		edKey = (AutoCompleteTextView) findViewById(R.id.edKey);
		imgBack = (ImageView) findViewById(R.id.imgBack);
	}

	/**
	 * Builds the suggestion list by walking the stored keys from the last one to the first and
	 * skipping empty pieces; for example, "a,,b" yields [b, a]. It then attaches a KeyAdapter over
	 * that list to the search box and returns the list.
	 */
	public List<String> getListKey() {
		ArrayList<String> listKey = new ArrayList<String>();
		String[] str = SharedPreferencesUtil.getString(getContext(), "search_key", "").split(",");
		for (int i = str.length - 1; i >= 0; i--) {
			if (str[i].length() != 0) {
				listKey.add(str[i]);
			}
		}
		KeyAdapter adapter = new KeyAdapter(context, listKey, 10);
		edKey.setAdapter(adapter);
		return listKey;
	}

	public void setLeftSideVisible(int visible) {
		mLeftLayout.setVisibility(visible);
	}

	/**
	 * The title is hidden whatever value is passed, and the suggestions are reloaded so the box
	 * shows the current history.
	 */
	public void setMainSearcherVisible(int visible) {
		fremeEdkey.setVisibility(visible);
		mTvTitle.setVisibility(View.GONE);
		getListKey();
	}

	public void setMainTvTitleVisible(int visible) {
		mTvTitle.setVisibility(visible);

	}

	public void hideLeftSide() {
		mLeftLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows the title and hides the search box, which is the reverse of setMainSearcherVisible.
	 */
	@SuppressLint("ResourceAsColor")
	public SZTitleBar setTitle(String text) {
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText(text);
		fremeEdkey.setVisibility(View.GONE);
		return this;
	}

	public void setTitleBarBgColor(int color) {
		mRootLayout.setBackgroundColor(color);
	}

	public void setBottomLineVisibity(int visible) {
		mLine.setVisibility(visible);
	}

	public SZTitleBar setRightButton(int resId, OnClickListener listener) {
		mRightButton.setImageResource(resId);
		// A transparent background, so only the icon shows.
		mRightButton.setBackgroundColor(Color.TRANSPARENT);
		mRightButton.setOnClickListener(listener);
		mRightButton.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * When the text is "搜索" (search), the listener argument is ignored and a built-in handler
	 * opens SearChResultActivity with the box's text; any other text uses the given listener.
	 */
	public SZTitleBar setRightTextButton(String text, OnClickListener listener) {
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setText(text);
		if (text.equals("搜索")) {
			mRightTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					in.setClass(context, SearChResultActivity.class);
					in.putExtra("key", edKey.getText().toString());
					// The intent is built first, but it is started only for a non-empty keyword;
					// otherwise the user sees the "请输入关键字" (enter a keyword) toast.
					if (edKey.getText().toString().length() != 0) {
						context.startActivity(in);
					} else {
						Toast.makeText(context, "请输入关键字", Toast.LENGTH_SHORT).show();

					}
				}

			});

		} else {
			mRightTv.setOnClickListener(listener);

		}
		return this;
	}

	/**
	 * Reloads the history suggestions before showing the right-hand text button with the caller's
	 * own listener.
	 */
	public void setRightSearch(String msg, OnClickListener listener) {
		getListKey();
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setText(msg);
		mRightTv.setOnClickListener(listener);

	}

	/**
	 * Like the built-in search in setRightTextButton, but it opens SearChActivity rather than the
	 * result screen; the same empty-keyword toast applies.
	 */
	public void setRightSearchClick(String msg, final Activity ac) {
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setText(msg);
		mRightTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(context, SearChActivity.class);
				in.putExtra("key", edKey.getText().toString());

				if (edKey.getText().toString().length() != 0) {
					context.startActivity(in);
				} else {
					Toast.makeText(context, "请输入关键字", Toast.LENGTH_SHORT).show();

				}

			}
		});

	}

	public void hideRightTextButton() {
		mRightTv.setVisibility(View.GONE);
	}

	public AutoCompleteTextView getEdKey() {
		return edKey;
	}

	/**
	 * Fills the search box and puts the cursor after the last character of key.
	 */
	public void setEdKey(String key) {
		edKey.setText("" + key);
		edKey.setSelection(key.length());
	}

	/**
	 * Sets the back icon and makes a tap on the whole left area finish the given activity.
	 */
	public SZTitleBar setLeftClickFinish(int id, final Activity aty) {
		imgBack.setImageResource(id);
		mLeftLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				aty.finish();
			}
		});
		return this;
	}

	public void setLeftFinish(int id, OnClickListener listener) {
		imgBack.setImageResource(id);
		mLeftLayout.setOnClickListener(listener);

	}

	/**
	 * The color is a resource id resolved through getResources, and unlike the one-argument
	 * setTitle, this leaves the visibility of the title and the search box unchanged.
	 */
	public SZTitleBar setTitle(String text, int color) {
		mTvTitle.setText(text);
		mTvTitle.setTextColor(getResources().getColor(color));
		return this;
	}

}
