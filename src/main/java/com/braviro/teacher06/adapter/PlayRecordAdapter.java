/*
 * Binds play-history courses to rows with title, teacher name, a formatted duration and a cover
 * image; tapping the play area opens the video player for that course's code. setData swaps the
 * list and redraws, and rows reuse a holder kept in the view's tag.
 */
package com.braviro.teacher06.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviro.teacher06.R;
import com.braviro.teacher06.bean.CourseBean;
import com.braviro.teacher06.ccVedio.MediaPlayActivity;
import com.braviro.teacher06.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放记录适配器
 */

public class PlayRecordAdapter extends BaseAdapter {

	private List<CourseBean> listPlay = new ArrayList<CourseBean>();
	private Context context;

	public PlayRecordAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<CourseBean> listPlay) {
		this.listPlay = listPlay;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listPlay.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseBean bean = listPlay.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_played_record_item, null);
			holder.imgRecordHead = (ImageView) convertView.findViewById(R.id.imgRecordHead);
			holder.tvRecordTitle = (TextView) convertView.findViewById(R.id.tvRecordTitle);
			holder.tvRecordTeacherName = (TextView) convertView.findViewById(R.id.tvRecordTeacherName);
			holder.tvRecordTime = (TextView) convertView.findViewById(R.id.tvRecordTime);

			holder.llPlay = (LinearLayout) convertView.findViewById(R.id.llPlay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvRecordTitle.setText("" + bean.getName());
		holder.tvRecordTeacherName.setText("" + bean.getTeacher_name());
		// The duration is split into hours, minutes and seconds, and zero parts are dropped: 3725
		// gives 1小时2分5秒, 3600 gives 1小时, and 0 gives an empty text.
		long h = bean.getDuration() / 3600;
		long m = (bean.getDuration() % 3600) / 60;
		long s = (bean.getDuration() % 3600) % 60;
		String hh, mm, ss;
		if (h == 0) {
			hh = "";
		} else {
			hh = h + "小时";
		}
		if (m == 0) {
			mm = "";
		} else {
			mm = m + "分";
		}
		if (s == 0) {
			ss = "";
		} else {
			ss = s + "秒";
		}
		holder.tvRecordTime.setText(hh + mm + ss);
		// The code travels on the play area's tag so the click handler reads it from the clicked
		// view, not from the bean.
		holder.llPlay.setTag(bean.getCode());
		ImageLoaderUtil.loadImg(bean.getImage(), holder.imgRecordHead);
		holder.llPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The clicked view is llPlay itself, so findViewById returns it, and its tag gives
				// the videoId.
				LinearLayout llPlay = (LinearLayout) arg0.findViewById(R.id.llPlay);
				String code = (String) llPlay.getTag();
				Intent i = new Intent();
				i.setClass(context, MediaPlayActivity.class);
				i.putExtra("videoId", code);
				context.startActivity(i);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView tvRecordTitle, tvRecordTeacherName, tvRecordTime, tvPlay, tvRecordPlayTime;
		ImageView imgRecordHead;
		LinearLayout llPlay;

	}
}
