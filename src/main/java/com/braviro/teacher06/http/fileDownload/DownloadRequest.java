/*
 * A mutable description of one download that DownloadManager reads only when the request runs, so
 * it must be complete when it is added.
 */
package com.braviro.teacher06.http.fileDownload;

/**
 * One file to download: the URL, the folder to save it in, how often to report progress (ms) and
 * who to tell. The setters return the request so they can be chained.
 */
public class DownloadRequest {
    private String url;
    private String destDirectory;
    /**
     * Left at 0, progress is reported after every read.
     */
    private int progressInterval;
    private DownloadListener downloadListener;
    private Priority priority = Priority.NORMAL;

    public enum Priority {
        LOW, NORMAL, HIGH
    }

    public String getUrl() {
        return url;
    }

    public DownloadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getDestDirectory() {
        return destDirectory;
    }

    public DownloadRequest setDestDirectory(String destDirectory) {
        this.destDirectory = destDirectory;
        return this;
    }

    public int getProgressInterval() {
        return progressInterval;
    }

    public DownloadRequest setProgressInterval(int progressInterval) {
        this.progressInterval = progressInterval;
        return this;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    /**
     * Required before the request is added: every callback goes to this listener.
     */
    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Kept with the request only; the manager runs requests in the order they are added.
     */
    public void setPriority(Priority priority) {
        this.priority = priority;
    }
}
