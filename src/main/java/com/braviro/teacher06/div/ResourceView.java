/*
 * Builds one row of a resource list from a DocumentBean, showing its name, its size and one action
 * button. The button's label text doubles as the row's state and decides what a click does. If the
 * bean has a path, the constructor prepares a low-priority download request into the external
 * cache directory. It starts on the share label if the file path FileHelp builds from the URL's
 * file name already exists, and on the download label otherwise. A click does nothing while
 * downloading, opens the local file when sharing, and otherwise adds the request to the
 * DownloadManager. CustomerDownloadListener moves the label between these states as the download
 * starts, succeeds, fails, is cancelled or stops.
 */
package com.braviro.teacher06.div;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braviro.teacher06.R;
import com.braviro.teacher06.bean.DocumentBean;
import com.braviro.teacher06.http.fileDownload.DownloadListener;
import com.braviro.teacher06.http.fileDownload.DownloadManager;
import com.braviro.teacher06.http.fileDownload.DownloadRequest;
import com.braviro.teacher06.util.FileHelp;
import com.braviro.teacher06.util.FileHelper;
import com.braviro.teacher06.util.FunctionUtil;
import com.braviro.teacher06.util.LogUtil;

import java.io.File;

/**
 * 资源列表
 **/
public class ResourceView extends LinearLayout {
    private TextView tvTitle, tvStyle, tvDownLoad;
    private ImageView ivIcon;
    private LinearLayout llLoad;
    private DownloadRequest mRequest;
    private DownloadManager mManager;
    private Context context;
    private DocumentBean bean;

    public ResourceView(Context context, DocumentBean bean) {
        super(context);
        this.bean = bean;
        this.context = context;
        mManager = DownloadManager.getInstance(3);
        // The request is built only when the bean carries a non-empty path; otherwise mRequest
        // stays null.
        if (!FunctionUtil.isEmpty(bean.getPath())) {
            mRequest = new DownloadRequest().setUrl(bean.getPath())
                    .setDestDirectory(FileHelp.getExternalCachePath(context))
                    .setProgressInterval(1000);
            mRequest.setDownloadListener(new CustomerDownloadListener());
            mRequest.setPriority(DownloadRequest.Priority.LOW);
        }
        View.inflate(context, R.layout.layout_resource, this);
        llLoad = (LinearLayout) findViewById(R.id.llLoad);
        tvTitle = (TextView) findViewById(R.id.tvCourseNmae);
        tvStyle = (TextView) findViewById(R.id.tvResourceStyle);
        tvDownLoad = (TextView) findViewById(R.id.tv_download_title);
        ivIcon = (ImageView) findViewById(R.id.iv_download_img);
        // Appending "" turns the size and name into Strings whatever their type, so a null shows
        // as the text "null".
        tvStyle.setText(bean.getSize() + "");
        tvTitle.setText(bean.getName() + "");
        // Chooses the starting label by checking whether the file for this URL is already on disk,
        // so a finished download shows as share even in a new view.
        if (FileHelper.isFileExists(FileHelp.getFliePath(context, FileHelp.getFilenameFromUrl(bean.getPath())))) {
            tvDownLoad.setText("分享");
        } else {
            tvDownLoad.setText("下载");
        }
        llLoad.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label compared here must match exactly the strings the download listener
                // writes: "下载中" (downloading) ignores taps, "分享" (share) opens the file, and
                // anything else queues the download.
                if (tvDownLoad.getText().equals("下载中")) {

                } else if (tvDownLoad.getText().equals("分享")) {
                    FileHelp.openFile(new File(FileHelp.getFliePath(context, FileHelp.getFilenameFromUrl(bean.getPath()))), context);
                } else {
                    mManager.add(mRequest);
                }
            }
        });

    }

    /**
     * Greys the label, swaps in the xz icon and disables the row so it no longer reacts to taps;
     * the label text is left unchanged.
     */
    public void setOnclickListenerLoad() {
        tvDownLoad.setTextColor(getResources().getColor(R.color.gray));
        ivIcon.setImageResource(R.drawable.xz);
        llLoad.setEnabled(false);
    }

    /**
     * Keeps the row's label in step with the download lifecycle by writing tvDownLoad directly
     * from each callback.
     */
    private class CustomerDownloadListener implements DownloadListener {
        private ProgressBar mProgressBar;

        public CustomerDownloadListener() {
        }

        public CustomerDownloadListener(ProgressBar progressBar) {
            mProgressBar = progressBar;
        }

        @Override
        public void onStart(int downloadId, String url, String filePath, long totalBytes) {
            LogUtil.d("wqtest", "onStart url:" + url);
            // Switching to the downloading label makes further taps do nothing until the download
            // ends.
            tvDownLoad.setText("下载中");

        }

        @Override
        public void onRetry(int downloadId, String url, String filePath) {
            LogUtil.d("wqtest", "onRetry url:" + url);
        }

        @Override
        public void onProgress(int downloadId, String url, String filePath, long bytesWritten, long totalBytes) {
        }

        @Override
        public void onSuccess(int downloadId, String url, String filePath) {
            LogUtil.d("wqtest", "onSuccess url:" + url);
            // After success the label becomes share, so the next tap opens the downloaded file
            // instead of downloading again.
            tvDownLoad.setText("分享");

        }

        @Override
        public void onFailure(int downloadId, String url, String filePath, int statusCode, String errMsg) {
            LogUtil.d("wqtest", "onFailure url:" + url);
            // Failure, cancel and stop all go back to the download label, so the next tap queues
            // the same request again.
            tvDownLoad.setText("下载");

        }

        @Override
        public void onCancel(int downloadId, String url, String filePath) {
            LogUtil.d("wqtest", "onCancel url:" + url);
            tvDownLoad.setText("下载");
        }

        @Override
        public void onStop(int downloadId, String url, String filePath) {
            LogUtil.d("wqtest", "onStop");
            tvDownLoad.setText("下载");
        }
    }

}
