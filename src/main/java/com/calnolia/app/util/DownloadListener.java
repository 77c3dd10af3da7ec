package com.calnolia.app.util;

/**
 * onDownloading reports progress; onDownloaded follows when the download ends.
 */
public interface DownloadListener
{

	/**
	 * 在下载期间进行UI更新的回调函数
	 * 
	 * @param progress
	 *            当前的下载进度
	 */
	void onDownloading(int progress);

	/**
	 * 下载结束后进行UI操作的回调函数
	 */
	void onDownloaded();
}
