/*
 * Inflates the course detail layout and fills three text views from a list of DetailBean entries,
 * chosen by position. A null or empty list leaves the layout's default texts.
 */
package com.braviro.teacher06.div;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviro.teacher06.R;
import com.braviro.teacher06.bean.DetailBean;

import java.util.ArrayList;
import java.util.List;

public class DetailView extends LinearLayout {
	private TextView tvDetail1;
	private TextView tvDetail;
	private TextView tvStudyToget;
	private TextView tvTeacherInfos;
	private List<DetailBean>listDetail = new ArrayList<DetailBean>();

	public DetailView(Context context,List<DetailBean>listDetail) {
		super(context);
		View.inflate(context, R.layout.layout_detail, this);
		this.listDetail = listDetail;
		tvDetail1 = (TextView)findViewById(R.id.tvCourseDetail1);
		tvDetail = (TextView)findViewById(R.id.tvCourseDetail);
		tvStudyToget = (TextView)findViewById(R.id.tvStudyToget);
		tvTeacherInfos = (TextView)findViewById(R.id.tvTeacherInfos);
		if (listDetail == null || listDetail.size() == 0){
			return;
		}else{
			// Positions are fixed: entry 0 goes to the study-together text, 1 to the teacher info
			// and 2 to the course detail, so a non-empty list needs at least three entries.
			tvStudyToget.setText(listDetail.get(0).getContent() + "");
			tvDetail.setText(listDetail.get(2).getContent() + "");
			tvTeacherInfos.setText(listDetail.get(1).getContent() + "");
		}
	}

}
