/*
 * Shows a label and five star images that let the user pick a score from 1 to 5. initView inflates
 * the layout and looks up the views. setOnclickListener then wires each star. A click empties
 * every star through reset, fills the stars up to the clicked one, and passes that count to the
 * registered onChangedListener. Clicks do nothing until setOnclickListener has been called. The
 * listener is read when a click happens, so it can be set before or after the wiring.
 */
package com.braviro.teacher06.div;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviro.teacher06.R;

/**
 * 评论星星**/
public class Pinglun_View extends LinearLayout {
	private TextView tvText;
	private ImageView img1, img2, img3, img4, img5;
	int num=0;
	public Pinglun_View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		 initView(context);
	}

	/**
	 * Used when the view is inflated from XML: the label text comes from a raw "name" attribute
	 * looked up with no namespace, after initView has created tvText.
	 */
	public Pinglun_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		String text = attrs.getAttributeValue(null, "name");
		tvText.setText(text);
	}

	public Pinglun_View(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Every other method touches the fields assigned here, so this must run first; each
	 * constructor calls it straight after super.
	 */
	public void initView(Context context) {
		// 初始化界面控件
		View.inflate(context, R.layout.layout_pinglun_view, this);
		tvText = (TextView) findViewById(R.id.tv_activity_pinglun_Text);
		img1 = (ImageView) findViewById(R.id.img_activity_pinglun_img1);
		img2 = (ImageView) findViewById(R.id.img_activity_pinglun_img2);
		img3 = (ImageView) findViewById(R.id.img_activity_pinglun_img3);
		img4 = (ImageView) findViewById(R.id.img_activity_pinglun_img4);
		img5 = (ImageView) findViewById(R.id.img_activity_pinglun_img5);

	}

	/**
	 * Puts all five stars back to the empty image, so each click can paint its filled stars onto a
	 * known blank state.
	 */
	private void reset() {
		img1.setImageResource(R.drawable.wd_kxx);
		img2.setImageResource(R.drawable.wd_kxx);
		img3.setImageResource(R.drawable.wd_kxx);
		img4.setImageResource(R.drawable.wd_kxx);
		img5.setImageResource(R.drawable.wd_kxx);

	}

	/**
	 * Each handler resets the row, then fills stars 1 to k and reports k; for example, tapping
	 * img3 leaves stars 1 to 3 filled and 4 to 5 empty, and calls setNum(3). The listener has to
	 * be set before the first tap, because each handler calls it directly.
	 */
	public void setOnclickListener() {

		img1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reset();
				img1.setImageResource(R.drawable.wd_kxxhover);
				chagedlistener.setNum(1);

			}
		});

		img2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reset();
				img1.setImageResource(R.drawable.wd_kxxhover);
				img2.setImageResource(R.drawable.wd_kxxhover);
				chagedlistener.setNum(2);
			}
		});

		img3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reset();
				img1.setImageResource(R.drawable.wd_kxxhover);
				img2.setImageResource(R.drawable.wd_kxxhover);
				img3.setImageResource(R.drawable.wd_kxxhover);

				chagedlistener.setNum(3);
			}
		});

		img4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reset();
				img1.setImageResource(R.drawable.wd_kxxhover);
				img2.setImageResource(R.drawable.wd_kxxhover);
				img3.setImageResource(R.drawable.wd_kxxhover);
				img4.setImageResource(R.drawable.wd_kxxhover);

				chagedlistener.setNum(4);
			}
		});

		img5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reset();
				img1.setImageResource(R.drawable.wd_kxxhover);
				img2.setImageResource(R.drawable.wd_kxxhover);
				img3.setImageResource(R.drawable.wd_kxxhover);
				img4.setImageResource(R.drawable.wd_kxxhover);
				img5.setImageResource(R.drawable.wd_kxxhover);

				chagedlistener.setNum(5);
			}
		});

	}
	/**
	 * Receives the chosen star count on every click; it is public and also reachable through the
	 * getter and setter below.
	 */
	public onChangedListener chagedlistener;

	public onChangedListener getChagedlistener() {
		return chagedlistener;
	}

	public void setChagedlistener(onChangedListener chagedlistener) {
		this.chagedlistener = chagedlistener;
	}

	/**
	 * Callback that receives the score 1 to 5 each time a star is tapped.
	 */
	public interface onChangedListener {

		public void setNum(int num);
	}
}
