/*
 * Plays one video, streamed from the server or read from local storage. onCreate reads videoId and
 * isLocalPlay from the intent; for local play it finds the title in DataSet, because downloaded
 * files are named by title, not by id.
 */
package com.braviro.teacher06.ccVedio;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.braviro.teacher06.R;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.ccVedio.util.DataSet;
import com.braviro.teacher06.networkutil.HttpUtil;

/**
 * Video player. Plays the "videoId" extra from the video service, or with "isLocalPlay" the
 * downloaded file CCDownload/<title>.mp4 whose title DataSet holds for that video.
 */
public class MediaPlayActivity extends BaseActivity {
	private VideoView videoView;
	private TextView videoIdText;
	private ImageView backPlayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_play);
		// DataSet must be ready before the local lookup.
		DataSet.init(this);
		String videoId = getIntent().getStringExtra("videoId");
		boolean isLocalPlay = getIntent().getBooleanExtra("isLocalPlay", false);

		videoView = (VideoView) findViewById(R.id.playerSurfaceView);
		videoIdText = (TextView) findViewById(R.id.videoIdText);
		backPlayList = (ImageView) findViewById(R.id.backPlayList);
		videoIdText.setText(videoId);
		backPlayList.setOnClickListener(this);

		videoView.setMediaController(new MediaController(this));
		if (isLocalPlay) {
			String title = null;
			// Scans every entry; if several share the videoId, the last in insertion order wins.
			for (DownloadInfo downloadInfo : DataSet.getDownloadInfos()) {
				if (downloadInfo.getVideoId().equals(videoId)) {
					title = downloadInfo.getTitle();
				}
			}
			// Built like PlayVedioActivity's download folder and rename, e.g. title Lesson 1 gives
			// the storage root plus /CCDownload/Lesson 1.mp4.
			videoView.setVideoPath(Environment.getExternalStorageDirectory() + "/CCDownload/" + title + ".mp4");
		} else {
			// The same URL pattern PlayVedioActivity streams and downloads.
			videoView.setVideoURI(Uri.parse(HttpUtil.getBaseUrl() + "video/" + videoId + ".mp4"));
		}
		// VideoView begins playback once the source is prepared.
		videoView.start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.backPlayList:
			finish();
			break;
		}
	}
}
