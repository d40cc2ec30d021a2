/*
 * Inflates one cached-course item layout and looks up its head image, title and total text views.
 * setData only stores the given list reference and does not change the child views.
 */
package com.braviro.teacher06.div;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviro.teacher06.R;

import java.util.ArrayList;
import java.util.List;

public class CarchedView extends LinearLayout {
	
	private ImageView imgCarchedItemHead;
	private TextView tvCarchedItemTitle;
	private TextView tvCarchedItemTotal;
	private List<String>data = new ArrayList<String>();

	public CarchedView(Context context) {
		super(context);
		View.inflate(context, R.layout.layout_carched_item, this);
		imgCarchedItemHead = (ImageView)findViewById(R.id.imgCaredItemHead);
		tvCarchedItemTitle = (TextView)findViewById(R.id.tvCarchedItemTitle);
		tvCarchedItemTotal = (TextView)findViewById(R.id.tvCarchedItemTotal);
	}

	
	public void setData(List<String>data){
		this.data = data;
	}
}
