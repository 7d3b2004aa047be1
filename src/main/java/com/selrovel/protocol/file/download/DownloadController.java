package com.selrovel.protocol.file.download;

/**
 * 文件下载控制器. <br/>
 * 
 */
public interface DownloadController {

	/**
	 * 取消下载任务.
	 */
	void cancel();

	/**
	 * 判断任务是否已取消.
	 * @return 任务取消返回true，否则返回false
	 */
	boolean isCanceled();
}
