/*
 * Player screen for one course video that can also save it for offline use. onCreate reads name,
 * videoId and imgUrl from the intent and starts streaming; a tap on the cache row calls download,
 * which checks DataSet, records a new entry and queues a DownloadRequest. VideoDownloadListener
 * then writes each step into that same DownloadInfo and back to DataSet by title, where
 * CarchingActivity polls it.
 */
package com.braviro.teacher06.avtivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.braviro.teacher06.R;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.ccVedio.DownloadInfo;
import com.braviro.teacher06.ccVedio.util.DataSet;
import com.braviro.teacher06.http.fileDownload.DownloadListener;
import com.braviro.teacher06.http.fileDownload.DownloadManager;
import com.braviro.teacher06.http.fileDownload.DownloadRequest;
import com.braviro.teacher06.networkutil.HttpUtil;

import java.io.File;
import java.util.Locale;

/**
 * A course's player screen. It streams the "vedioid" video under the "name" title, and its cache
 * row downloads the video to CCDownload/<name>.mp4, recording the download in DataSet.
 */
public class PlayVedioActivity extends BaseActivity {
    private ImageView backPlayList;
    private TextView tvPlayTitle, tvHuanun;
    private LinearLayout llHuancun;
    private VideoView videoView;

    /**
     * All three come from the intent extras; name is both the DataSet key and the saved file name,
     * so two videos with the same name share one entry.
     */
    private String name, videoId, imgUrl;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_play_vedio);
        // DataSet must be ready before download reads it.
        DataSet.init(this);
        name = getIntent().getStringExtra("name");
        videoId = getIntent().getStringExtra("vedioid");
        imgUrl = getIntent().getStringExtra("url");
        initView();
    }

    private void initView() {
        backPlayList = (ImageView) findViewById(R.id.backPlayList);
        tvPlayTitle = (TextView) findViewById(R.id.tvPlayTitle);
        llHuancun = (LinearLayout) findViewById(R.id.llHuancun);
        tvHuanun = (TextView) findViewById(R.id.tvHuanun);
        videoView = (VideoView) findViewById(R.id.playerSurfaceView);
        backPlayList.setOnClickListener(this);
        llHuancun.setOnClickListener(this);
        tvPlayTitle.setText(name);

        // The MediaController adds play, pause and seek controls over the video.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getVideoUrl()));
        // VideoView defers playback until the stream is prepared, so calling start right after
        // setting the URI is enough.
        videoView.start();
    }

    private String getVideoUrl() {
        // The same URL is streamed here and fetched by download; e.g. videoId 42 gives the base
        // URL followed by video/42.mp4.
        return HttpUtil.getBaseUrl() + "video/" + videoId + ".mp4";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.backPlayList:
            finish();
            break;
        case R.id.llHuancun:// 缓存
            download();
            break;
        }
    }

    /**
     * Queues the download unless this title is already finished or downloading. The entry is
     * stored at once with status 200 ("下载中"), so the in-progress list shows it.
     */
    private void download() {
        // A finished entry (status 400) or one still marked as downloading stops here with a
        // toast; a failed one (status 300) falls through and is replaced.
        for (DownloadInfo info : DataSet.getDownloadInfos()) {
            if (info.getTitle().equals(name)) {
                if (info.getStatus() == 400) {
                    showToast("已缓存");
                    return;
                }
                if (info.getStatusInfo().equals("下载中")) {
                    showToast("正在缓存");
                    return;
                }
            }
        }
        // Files go to CCDownload on external storage, the folder MediaPlayActivity reads for local
        // play.
        File dir = new File(Environment.getExternalStorageDirectory(), "CCDownload");
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setVideoId(videoId);
        downloadInfo.setTitle(name);
        downloadInfo.setImgUrl(imgUrl);
        downloadInfo.setStatus(200);
        downloadInfo.setStatusInfo("下载中");
        downloadInfo.setProgress(0);
        downloadInfo.setProgressText("0.0M/0.0M");
        // addDownloadInfo replaces any old row with this title, so a retried failure restarts from
        // zero progress.
        DataSet.addDownloadInfo(downloadInfo);

        // Asks for progress callbacks at 1000 ms intervals, which sets how often DataSet is
        // rewritten.
        DownloadRequest request = new DownloadRequest().setUrl(getVideoUrl())
                .setDestDirectory(dir.getPath())
                .setProgressInterval(1000);
        request.setDownloadListener(new VideoDownloadListener(downloadInfo, dir));
        request.setPriority(DownloadRequest.Priority.LOW);
        // From here the request runs in the background, and its callbacks drive every later change
        // to downloadInfo.
        DownloadManager.getInstance(3).add(request);
        tvHuanun.setText("缓存中");
        showToast("开始缓存");
    }

    /**
     * Megabytes with one decimal and an "M", e.g. 13107200 gives "12.5M".
     */
    private static String toMb(long bytes) {
        // Locale.US keeps a dot as the decimal mark whatever the device language.
        return String.format(Locale.US, "%.1fM", bytes / 1048576.0);
    }

    /**
     * Writes each step of one download into its DataSet entry. The file arrives as
     * CCDownload/<videoId>.mp4 and is renamed to CCDownload/<title>.mp4 on success. A failed
     * download keeps its entry with status 300 and can be started again.
     */
    private class VideoDownloadListener implements DownloadListener {
        /**
         * The same object that was stored in DataSet; every callback edits it and writes it back
         * by title.
         */
        private DownloadInfo downloadInfo;
        /**
         * Destination folder, used again on success to build the final file name.
         */
        private File dir;

        public VideoDownloadListener(DownloadInfo downloadInfo, File dir) {
            this.downloadInfo = downloadInfo;
            this.dir = dir;
        }

        @Override
        public void onStart(int downloadId, String url, String filePath, long totalBytes) {
            // Once the total size is known the text reads 0.0M/<total> until the first progress
            // call.
            downloadInfo.setProgressText("0.0M/" + toMb(totalBytes));
            DataSet.updateDownloadInfo(downloadInfo);
        }

        @Override
        public void onRetry(int downloadId, String url, String filePath) {
        }

        @Override
        public void onProgress(int downloadId, String url, String filePath, long bytesWritten, long totalBytes) {
            // Integer percent, guarded against a zero total and computed in long so large files
            // cannot overflow; e.g. 52428800 of 104857600 bytes gives 50 and the text
            // 50.0M/100.0M.
            downloadInfo.setProgress(totalBytes > 0 ? (int) (bytesWritten * 100 / totalBytes) : 0);
            downloadInfo.setProgressText(toMb(bytesWritten) + "/" + toMb(totalBytes));
            DataSet.updateDownloadInfo(downloadInfo);
        }

        @Override
        public void onSuccess(int downloadId, String url, String filePath) {
            File file = new File(dir, downloadInfo.getTitle() + ".mp4");
            // Moves the file from its downloaded name to the title, the name MediaPlayActivity
            // opens for local play.
            new File(filePath).renameTo(file);
            downloadInfo.setStatus(400);
            downloadInfo.setStatusInfo("已完成");
            downloadInfo.setProgress(100);
            // Both halves of the text use the size read from the renamed file.
            downloadInfo.setProgressText(toMb(file.length()) + "/" + toMb(file.length()));
            DataSet.updateDownloadInfo(downloadInfo);
            tvHuanun.setText("已缓存");
            // CarchedActivity reloads its list on this broadcast.
            getApplicationContext().sendBroadcast(new Intent("demo.service.downloaded"));
        }

        @Override
        public void onFailure(int downloadId, String url, String filePath, int statusCode, String errMsg) {
            // With status 300 and a changed statusInfo, download accepts a new attempt, and
            // CarchingActivity keeps listing the entry.
            downloadInfo.setStatus(300);
            downloadInfo.setStatusInfo("下载失败");
            DataSet.updateDownloadInfo(downloadInfo);
            tvHuanun.setText("缓存");
            showToast("缓存失败");
        }

        /**
         * Cancel and stop leave the entry as last written.
         */
        @Override
        public void onCancel(int downloadId, String url, String filePath) {
        }

        @Override
        public void onStop(int downloadId, String url, String filePath) {
        }
    }
}
