/*
 * Builds one row of the download screen. It inflates a caching-item layout and fills the title,
 * status text, progress text, progress bar and cover image from the constructor's arguments. After
 * construction, the setters update progress and texts in place, so a caller keeps this view and
 * pushes new values into it as a download advances.
 */
package com.braviro.teacher06.ccVedio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braviro.teacher06.R;
import com.braviro.teacher06.util.ImageLoaderUtil;

/**
 * 
 * 下载页面的自定义view
 */
public class DownloadView extends RelativeLayout {

	private ImageView imgHead;
	private TextView titleView;
	private TextView progressTextView;
	private TextView statusInfoView;
	private ProgressBar progressBar;

	public DownloadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only this constructor inflates the layout and binds the child views. Progress is on a 0–100
	 * scale because the bar's max is set to 100, so a value of 45 fills the bar 45%.
	 */
	public DownloadView(Context context,String title, String statusInfo,String text,int progress,String url) {
		super(context);
		View.inflate(context, R.layout.adapter_carching_item, this);
		
		titleView = (TextView) findViewById(R.id.tvCachedTitle);
		progressTextView = (TextView) findViewById(R.id.tvJinDu);
		statusInfoView = (TextView) findViewById(R.id.tvProgress);
		progressBar = (ProgressBar) findViewById(R.id.progressbarCached);
		imgHead = (ImageView)findViewById(R.id. imgCachingHead);
		titleView.setText(title);
		statusInfoView.setText(statusInfo);
		progressTextView.setText(text);
		progressBar.setMax(100);
		progressBar.setProgress(progress);
		ImageLoaderUtil.loadImg(url, imgHead);
	}

	public String getTitle() {
		return titleView.getText() + "";
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
	}

	public void setProgressText(String s) {
		progressTextView.setText(s);
	}

	public void setStatusInfo(String info) {
		statusInfoView.setText(info);
	}

}
