/*
 * Binds a list of courses to rows showing title, price, time limit and cover image, each with a
 * play button that opens the video player for that course's code. setData swaps in a new list and
 * redraws, and row views are reused through a ViewHolder stored as each view's tag.
 */
package com.braviro.teacher06.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.braviro.teacher06.R;
import com.braviro.teacher06.bean.CourseBean;
import com.braviro.teacher06.ccVedio.MediaPlayActivity;
import com.braviro.teacher06.div.newImageView;
import com.braviro.teacher06.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends BaseAdapter {
	private List<CourseBean> data = new ArrayList<CourseBean>();

	public CourseAdapter(Context context) {
		this.context = context;
	}

	private Context context;

	/**
	 * Replaces the list with the given one and asks the list view to redraw.
	 */
	public void setData(List<CourseBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	CourseBean bean;
	public View getView(int position, View convertView, ViewGroup parent) {
		bean = data.get(position);
		ViewHolder holder;
		// A new row is inflated and its child views cached in a holder only once; reused rows take
		// the holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_course_item, null);
			holder.tvCourseBuyStyle = (TextView) convertView.findViewById(R.id.tvCourseBuyStyle);
			holder.tvCourseCost = (TextView) convertView.findViewById(R.id.tvCourseCost);
			holder.tvCourseLitmit = (TextView) convertView.findViewById(R.id.tvCourseTimeLimit);
			holder.tvCourseTitle = (TextView) convertView.findViewById(R.id.tvCourseTitlt);
			holder.imgCourseHead = (newImageView) convertView.findViewById(R.id.imgCourseHead);
			holder.btnCoursePlay = (Button) convertView.findViewById(R.id.btnCoursePlay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvCourseTitle.setText("" + bean.getName());
		holder.tvCourseCost.setText("￥" + bean.getPrice());
		holder.tvCourseLitmit.setText("" + bean.getExpired_time());
		// The course code is stored on the button so the click handler reads it from the clicked
		// view rather than from the bean field, which changes with every bind.
		holder.btnCoursePlay.setTag(bean.getCode());
		ImageLoaderUtil.loadImg(bean.getImage(), holder.imgCourseHead);
		holder.btnCoursePlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The clicked view is the button itself, so this lookup finds it, and its tag
				// gives the code passed to the player as videoId.
				Button btn = (Button) arg0.findViewById(R.id.btnCoursePlay);
				String code = (String) btn.getTag();
				Intent i = new Intent();
				i.setClass(context, MediaPlayActivity.class);
				i.putExtra("videoId", code);
				context.startActivity(i);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvCourseTitle, tvCourseLitmit, tvCourseCost, tvCourseBuyStyle;
		newImageView imgCourseHead;
		Button btnCoursePlay;
	}
}
