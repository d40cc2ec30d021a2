/*
 * Row view for a settings-style screen, with a left label, a right-hand text and one of two
 * right-hand images. The image setters return this so a caller can chain them. The two image
 * setters are mutually exclusive: each shows its own image and hides the other.
 */
package com.braviro.teacher06.div;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braviro.teacher06.R;

/**
 * <p>Description: 设置我的界面自定义的item</p>
 */

public class Item extends RelativeLayout {

	private TextView text;
	private TextView tvShow;
	private ImageView img;
	private ImageView img1;

	public Item(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.item, this);
		text = (TextView) findViewById(R.id.text);
		tvShow = (TextView) findViewById(R.id.tvShow);
		img = (ImageView) findViewById(R.id.img);
		img1 = (ImageView) findViewById(R.id.img_item1);
	}

	/**
	 * This constructor does not inflate the layout, so the setters rely on the views that only the
	 * two-argument constructor looks up.
	 */
	public Item(Context context) {
		super(context);
	}

	public Item setImageForDirectionId(int resId) {// 将箭头设为可见，用于设置点击事件
		img.setVisibility(View.GONE);
		img1.setVisibility(View.VISIBLE);
		img1.setImageResource(resId);
		return this;
	}

	public Item setImageForCheckId(int resId, OnClickListener onClick) {// 将箭头设为不可见
		img.setVisibility(View.VISIBLE);
		img1.setVisibility(View.GONE);
		img.setImageResource(resId);
		img.setOnClickListener(onClick);
		return this;
	}

	public void setTvTextForString(String str) {// 设置文字
		text.setText(str);
	}

	public void setRightTextShow(String str) {// 设置功能
		tvShow.setText(str);
	}

}
