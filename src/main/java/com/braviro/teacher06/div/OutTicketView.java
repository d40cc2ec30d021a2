/*
 * Inflates one ticket row from a CardlearnBean and shows its expiry value; a null bean leaves the
 * layout's own text in place.
 */
package com.braviro.teacher06.div;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviro.teacher06.R;
import com.braviro.teacher06.bean.CardlearnBean;

public class OutTicketView extends LinearLayout {
	
	private TextView tvTime;
	private CardlearnBean bean;

	public OutTicketView(Context context,CardlearnBean bean) {
		super(context);
		this.bean = bean;
		View.inflate(context, R.layout.adapter_not_useed_item, this);
		tvTime = (TextView)findViewById(R.id.tvTime);
		if (bean != null){
			tvTime.setText(bean.getExpired_at() + "");
		}
	}
	
}
