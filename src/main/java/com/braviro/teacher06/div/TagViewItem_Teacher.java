/*
 * Draws one selectable tag whose background and text color follow a checked flag and a style flag.
 * init inflates the layout, caches the views and applies the unchecked, non-search look. With the
 * "search" flag both states keep the gray_orag_sel background, and only the text changes, black
 * when checked and a fixed gray when not. Any other flag uses orage_bg with white text when
 * checked, and tag_gray_bg with the same fixed gray text when not.
 */
package com.braviro.teacher06.div;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviro.teacher06.R;

/**
 * 标签列表
 * 
 */
public class TagViewItem_Teacher extends LinearLayout {

	private Context context;
	private TextView tvText;
	private ImageView img;
	private LinearLayout ll;
	private boolean isChecked;

	public TagViewItem_Teacher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TagViewItem_Teacher(Context context) {
		super(context);
		init(context);
	}

	public TagViewItem_Teacher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		View.inflate(context, R.layout.layout_tag_item_teacher, this);
		tvText = (TextView) findViewById(R.id.tvText);
		img = (ImageView) findViewById(R.id.img);
		ll = (LinearLayout) findViewById(R.id.ll);
		// Passing an empty flag selects the non-search style, so a new tag starts with tag_gray_bg
		// and gray text.
		setChecked(isChecked, "");
	}

	public void setImageHide(int visiable) {
		img.setVisibility(visiable);
	}

	public void setImgResource(int resource) {
		img.setVisibility(View.VISIBLE);
		img.setImageResource(resource);
	}

	public void setTvText(String text) {
		tvText.setText(text);
	}

	/**
	 * The flag is compared with equals, so it must not be null; only the exact string "search"
	 * selects the search style.
	 */
	public void setChecked(boolean isCheck, String flag) {
		this.isChecked = isCheck;
		if (flag.equals("search")) {
			if (isCheck) {
				ll.setBackgroundResource(R.drawable.gray_orag_sel);
				tvText.setTextColor(getResources().getColor(R.color.black));
			} else {
				tvText.setTextColor(Color.parseColor("#A5A5A5"));
				ll.setBackgroundResource(R.drawable.gray_orag_sel);
			}
		} else {
			if (isCheck) {
				ll.setBackgroundResource(R.drawable.orage_bg);
				tvText.setTextColor(getResources().getColor(R.color.white));
			} else {
				tvText.setTextColor(Color.parseColor("#A5A5A5"));
				ll.setBackgroundResource(R.drawable.tag_gray_bg);
			}
		}

	}

	public boolean isChecked() {
		return isChecked;
	}
}
