/*
 * List adapter that shows DownloadInfo entries as DownloadView rows. For rows in the downloading
 * state, it replaces the status text with a speed worked out from the change in downloaded
 * megabytes between refreshes. A recycled row is updated in place only when its title matches the
 * entry; otherwise a new DownloadView is built. The previous megabyte value lives in one field for
 * the whole adapter.
 */
package com.braviro.teacher06.ccVedio;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.braviro.teacher06.ccVedio.view.DownloadView;

import java.text.DecimalFormat;
import java.util.List;

public class DownloadViewAdapter extends BaseAdapter
{
	private Context context;
	private List<DownloadInfo> downloadInfos;
	/**
	 * Downloaded megabytes seen at the last downloading-row refresh; one value shared by every
	 * row.
	 */
	private double lastMb;
	
	/**
	 * Makes the first downloading refresh show 0kb/s, since lastMb has no earlier value then.
	 */
	private boolean isFirst=true;
	
	public DownloadViewAdapter(Context context, List<DownloadInfo> downloadInfos)
	{
		super();
		this.context = context;
		this.downloadInfos = downloadInfos;
	}
	
	@Override
	public int getCount()
	{
		return downloadInfos.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return downloadInfos.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DownloadInfo downloadInfo = downloadInfos.get(position);
		
		// A fresh row is built from all of the entry's fields and tagged with its title.
		if (null == convertView)
		{
			convertView = new DownloadView(context, downloadInfo.getTitle(), downloadInfo.getStatusInfo(), downloadInfo.getProgressText(), downloadInfo.getProgress(),downloadInfo.getImgUrl());
			convertView.setTag(downloadInfo.getTitle());
		}
		else if(convertView instanceof DownloadView)
		{
			DownloadView downloadView = (DownloadView)convertView;
			
			// A matching title means the row already belongs to this entry, so only progress and
			// status are updated in place.
			if (downloadView.getTitle().equals(downloadInfo.getTitle()))
			{
				downloadView.setProgress(downloadInfo.getProgress());
				downloadView.setProgressText(downloadInfo.getProgressText());
				// Speed is computed from the second refresh on, when currentMb is not 0; otherwise
				// the row shows 0kb/s. For example, going from 12.5 to 13.0 gives 0.5, which is shown
				// as 512.00kb/s.
				double currentMb=getDownloadedMb(downloadInfo);
				// Speed text is only computed for the downloading label; other states leave the
				// status text unchanged here.
				if(downloadInfo.getStatusInfo().equals("下载中")) {
					if(currentMb!=0&&!isFirst){
						isFirst=false;
						DecimalFormat df = new DecimalFormat( "#.00");
						if(currentMb-lastMb >=1)
							downloadView.setStatusInfo( df.format(currentMb-lastMb) + "Mb/s");
						else if(currentMb-lastMb <1)
							downloadView.setStatusInfo( df.format((currentMb-lastMb)*1024) + "kb/s");
						else if((currentMb-lastMb)*1024<1024)
							downloadView.setStatusInfo( df.format((currentMb-lastMb)*1024) + "b/s");
					}else {
						downloadView.setStatusInfo("0kb/s");
						isFirst=false;

					}
					Log.v("", "currentMb-lastMb==" + (currentMb-lastMb) + "lastMb==" + lastMb);
					// Stored after use so the next refresh measures against this one.
					lastMb=currentMb;
				}
				Log.v(" if  ",downloadInfo.getProgressText()+"  "+downloadInfo.getProgress());
			}
			else
			{
				// A recycled row with a different title is replaced by a new one, so a row never
				// shows another entry's title or image.
				downloadView = new DownloadView(context, downloadInfo.getTitle(), downloadInfo.getStatusInfo(), downloadInfo.getProgressText(), downloadInfo.getProgress(),downloadInfo.getImgUrl());
				convertView = downloadView;
				convertView.setTag(downloadInfo.getTitle());
				Log.v(" else  ",downloadInfo.getProgressText()+"  "+downloadInfo.getProgress());
			}
		}
		return convertView;
	}
	/**
	 * Reads the number before 'M' in the part before the first '/', e.g. '12.5M/100M' gives 12.5;
	 * text not in that form throws NumberFormatException.
	 */
	private double getDownloadedMb(DownloadInfo downloadInfo){
		String s=downloadInfo.getProgressText();
		String []strs=s.split("/");
		String [] strs1=strs[0].split("M");
		Log.v("strs[0]", strs[0]+" strs1[0]"+strs1[0]);
		return Double.parseDouble(strs1[0]);
	}
}
