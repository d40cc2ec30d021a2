/*
 * Draws one selectable tag whose background and arrow image reflect a checked flag. init inflates
 * the layout, caches the views and applies the look for the current flag. Because the flag starts
 * false, a new tag shows the blue_bg background and the youla image. setChecked records the flag
 * and swaps the background and the image. setBackColor sets only the background, based on the
 * tag's label.
 */
package com.braviro.teacher06.div;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviro.teacher06.R;

/**
 * 标签____样式列表
 * 
 */
public class TagViewItem_Style extends LinearLayout {

	private Context context;
	private TextView tvText;
	private ImageView img;
	private LinearLayout ll;
	private boolean isChecked;

	public TagViewItem_Style(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TagViewItem_Style(Context context) {
		super(context);
		init(context);
	}

	public TagViewItem_Style(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		View.inflate(context, R.layout.layout_tag_item_style, this);
		tvText = (TextView) findViewById(R.id.tvText);
		img = (ImageView) findViewById(R.id.img);
		ll = (LinearLayout) findViewById(R.id.ll);
		// Applies the unchecked look at creation, since isChecked still holds its default false
		// here.
		setChecked(isChecked);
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
	 * Checked uses orage_bg with the xiala image, and unchecked uses blue_bg with youla; each
	 * change is also logged with the current text.
	 */
	public void setChecked(boolean isCheck) {
		this.isChecked = isCheck;
		if (isCheck) {
			ll.setBackgroundResource(R.drawable.orage_bg);
			img.setImageResource(R.drawable.xiala);
			Log.v("isCheck   ====", "if " + isCheck + "   " + tvText.getText().toString());
		} else {
			ll.setBackgroundResource(R.drawable.blue_bg);
			img.setImageResource(R.drawable.youla);
			Log.v("isCheck   ====", "else " + isCheck + "   " + tvText.getText().toString());
		}
	}
/**设置背景**/
	public void setBackColor(boolean color, String texg) {
		// Does nothing when color is false; when true, the "更多..." (more) and "收起" (collapse)
		// labels get orage_bg and every other label gets blue_bg.
		if (color) {
			if (texg.equals("更多...") || texg.equals("收起")) {
				ll.setBackgroundResource(R.drawable.orage_bg);
			} else {
				ll.setBackgroundResource(R.drawable.blue_bg);
			}
		}
	}

	public boolean isChecked() {
		return isChecked;
	}
	public String getTextName(){
		
		return tvText.getText().toString();
	}
}
