/*
 * Mutable record of one video download, stored by DataSet in a table with one column per field.
 * PlayVedioActivity creates it and its listener updates it; CarchingActivity and MediaPlayActivity
 * read it back.
 */
package com.braviro.teacher06.ccVedio;

/**
 * One video download as kept by DataSet. progress runs 0-100, progressText reads like
 * "12.5M/100M", and status 400 means the download has finished.
 */
public class DownloadInfo {
	/**
	 * MediaPlayActivity looks entries up by this id to find the title of the local file.
	 */
	private String videoId;
	/**
	 * title is the DataSet primary key, so it decides which row an update hits.
	 */
	private String title;
	private int progress;
	private String progressText;
	/**
	 * Values set in the shown code: 200 while downloading, 300 after a failure, 400 when finished.
	 */
	private int status;
	/**
	 * Text paired with status; download compares it to tell a running entry from a failed one.
	 */
	private String statusInfo;
	private String imgUrl;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getProgressText() {
		return progressText;
	}

	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusInfo() {
		return statusInfo;
	}

	public void setStatusInfo(String statusInfo) {
		this.statusInfo = statusInfo;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
