/*
 * DownloadManager calls these in order: onStart, then zero or more onProgress, then onSuccess or
 * onFailure; a reply other than 200 fails without any onStart.
 */
package com.braviro.teacher06.http.fileDownload;

/**
 * Callbacks of one download, all delivered on the main thread. filePath is where the file is
 * written; totalBytes is -1 when the server sends no length.
 */
public interface DownloadListener {

    void onStart(int downloadId, String url, String filePath, long totalBytes);

    void onRetry(int downloadId, String url, String filePath);

    /**
     * bytesWritten is the running total so far, not the count since the last call.
     */
    void onProgress(int downloadId, String url, String filePath, long bytesWritten, long totalBytes);

    void onSuccess(int downloadId, String url, String filePath);

    /**
     * statusCode is the HTTP status, or -1 when the request failed without one.
     */
    void onFailure(int downloadId, String url, String filePath, int statusCode, String errMsg);

    void onCancel(int downloadId, String url, String filePath);

    void onStop(int downloadId, String url, String filePath);
}
