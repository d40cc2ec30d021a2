/*
 * Adapts a list of DownloadInfo records to list rows that show a title, a size and a cover image.
 * setData swaps in the caller's list and triggers a redraw. getView reuses rows through a
 * ViewHolder stored as the row's tag, so findViewById runs only when a new row is inflated.
 */
package com.braviro.teacher06.ccVedio.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviro.teacher06.R;
import com.braviro.teacher06.ccVedio.DownloadInfo;
import com.braviro.teacher06.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoListViewAdapter extends BaseAdapter {
	private List<DownloadInfo> listDownloadInfo = new ArrayList<DownloadInfo>();
	protected Context context;
	
	public VideoListViewAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * The adapter keeps the caller's list reference, so later changes to that list appear only
	 * after another notifyDataSetChanged.
	 */
	public void setData(List<DownloadInfo>list){
		listDownloadInfo = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listDownloadInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return listDownloadInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so an id follows the position rather than the record when
		// the list changes.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadInfo bean = listDownloadInfo.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			if (convertView == null) {
				holder = new ViewHolder();
			}
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_carched_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvCachedTitle);
			holder.tvSize = (TextView) convertView.findViewById(R.id.tvCachedSize);
			holder.imagHead = (ImageView)convertView.findViewById(R.id.imgCachedHead);
			convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

		}

		holder.tvTitle.setText(bean.getTitle() + "");
		// The size is the second slash-separated field of the progress text, so "12M/48M" shows
		// "48M"; text without a slash has no second field.
		String []strs = bean.getProgressText().split("/");
		holder.tvSize.setText(strs[1] + "");
		Log.v("title  ", bean.getImgUrl()+ "   " + bean.getProgressText() + "  " + bean.getStatusInfo() + "   " + bean.getProgress() + "   " + bean.getStatus());
		ImageLoaderUtil.loadImg(bean.getImgUrl(), holder.imagHead);

		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvSize;
		ImageView imagHead;
	}
	
	
}
