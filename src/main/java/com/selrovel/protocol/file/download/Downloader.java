/*
 * Validates a download request and hands it to a DefaultDownloadTask built around a
 * DownloadHandler for the item, with the caller's listener attached before execute is called. The
 * string entry point wraps the URI in a FileItem and delegates to the FileItem entry point, so
 * both paths pass through the same checks. Invalid input never creates a task. Instead the
 * listener, if it is non-null, receives PARAMETER_ERROR through onException, with the numeric code
 * turned into a string.
 */
package com.selrovel.protocol.file.download;

import android.content.Context;
import android.text.TextUtils;

import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.file.download.impl.DefaultDownloadTask;
import com.selrovel.protocol.file.download.impl.DownloadHandler;
import com.selrovel.protocol.file.download.impl.DownloadTask;
import com.selrovel.protocol.file.utils.OpenFileLog;

/**
 * Downloader下载文件数据，并将数据交给监听器.<br>
 * 
 */
public class Downloader {

	public interface DownloadListener {
		/**
		 * 文件下载完成回调.
		 * @param fileSegment 已经下载完成的文件分片
		 */
		void onFinish(FileSegment fileSegment);

		/**
		 * 文件下载异常回调.
		 * @param errorCode 下载错误码
		 * @param reason 下载错误原因
		 */
		void onException(String errorCode, String reason);

		/**
		 * 文件下载进度更新回调.
		 * @param fileSegment 当前正在下载的文件分片
		 * @param percent 下载进度
		 */
		void onProgress(FileSegment fileSegment, int percent);
	}

	protected Context mContext;

	public Downloader(Context ctx) {
		// Keeps the application context rather than the one passed in, so tasks built from
		// mContext do not hold a short-lived caller context; ctx itself must be non-null or this
		// throws.
		this.mContext = ctx.getApplicationContext();
	}

	/**
	 * 文件下载启动。
	 * 
	 * @param uri
	 *            文件地址
	 * @param listener
	 *            下载回调
	 */
	public void download(String uri, DownloadListener listener) {
		// A null or empty URI fails at once; the listener is optional, so with a null listener the
		// error is only logged.
		if (TextUtils.isEmpty(uri)) {
			TraceLogger.i("[down] down url is empty");
			OpenFileLog.traceLog("[Downloader] down url is empty");
			if (listener != null) {
				Constants.ErrorCode err = Constants.ErrorCode.PARAMETER_ERROR;
				listener.onException(String.valueOf(err.code()), err.reason());
			}
			return;
		}
		FileItem item = new FileItem(uri);
		download(item, listener);
	}

	/**
	 * 文件下载启动。
	 * 
	 * @param item
	 *            包含文件地址及其他辅助信息
	 * @param listener
	 *            下载回调
	 */
	public void download(FileItem item, DownloadListener listener) {
		// Repeats the URI check because this overload can be called directly with an item whose
		// URI was never set or was set to empty.
		if (item == null || TextUtils.isEmpty(item.getUri())) {
			TraceLogger.i("[down] down param err");
			OpenFileLog.traceLog("[Downloader] down param err");
			if (listener != null) {
				Constants.ErrorCode err = Constants.ErrorCode.PARAMETER_ERROR;
				listener.onException(String.valueOf(err.code()), err.reason());
			}
			return;
		}
		// The same item goes both into the handler and into execute(item), and the listener is
		// added before execute is called.
		DownloadTask downloadTask = new DefaultDownloadTask(mContext, new DownloadHandler(item));
		downloadTask.addListener(listener);
		downloadTask.execute(item);
	}
}
