/*
 * Inflates a course card and fills it from a CourseBean through setData. setData sets the price
 * with a yuan sign, the view count, the favourite count and the teacher name, and loads a cover
 * image through ImageLoaderUtil. setData can be called again to rebind the same card to another
 * bean.
 */
package com.braviro.teacher06.div;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviro.teacher06.R;
import com.braviro.teacher06.bean.CourseBean;
import com.braviro.teacher06.util.ImageLoaderUtil;

public class CourseViewItem extends LinearLayout {
	

	private TextView tvTitle;
	private TextView tvAttionNum;
	private TextView tvExtra;
	private TextView tvPeopleNum;
	private TextView tvPrice;
	private LinearLayout llPrice;
	private TextView tvTeacherName;
	private TextView tvFree;
	private ImageView imgGuanzhu;
	private ImageView imgHead;
	

	public CourseViewItem(Context context) {
		super(context);
		View.inflate(context, R.layout.layout_course_item, this);
		llPrice = (LinearLayout)findViewById(R.id.llPrice);
		tvTitle = (TextView)findViewById(R.id.tvCourseItemTitlt);
		tvAttionNum = (TextView)findViewById(R.id.tvCourseItemAttentionNum);
		tvExtra = (TextView)findViewById(R.id.tvCourseItemExtra);
		tvPeopleNum = (TextView)findViewById(R.id.tvCoursePeopleNum);
		tvPrice = (TextView)findViewById(R.id.tvCourseItemPrice);
		tvTeacherName = (TextView)findViewById(R.id.tvCourseItemTeacherName);
		imgHead = (ImageView)findViewById(R.id.imgCourseItemHead);
	}
	
	
	public void setData(CourseBean bean){
		tvPrice.setText("￥" + bean.getPrice() );
		
		// Appending an empty string turns each value into a String, so setText takes the
		// CharSequence overload rather than setText(int), which would read a number as a resource
		// id.
		tvPeopleNum.setText(bean.getView_num() + "" );
		tvAttionNum.setText(bean.getFav_num() + "" );
		
		tvTeacherName.setText(bean.getName() + "" );
		ImageLoaderUtil.loadImg(bean.getImage(), imgHead);
	}
}
