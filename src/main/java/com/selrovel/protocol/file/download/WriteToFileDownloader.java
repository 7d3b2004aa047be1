/*
 * Downloads into a new, uniquely named file under a root directory, using DownloadToFileHandler
 * where the parent class uses DownloadHandler. The root is resolved once in the constructor: a
 * given directory is created if it is missing; otherwise a download folder on mounted external
 * storage is used, with an app-internal fallback. mInited records whether that worked. Each
 * download call repeats the parameter checks of Downloader, then reports FILE_HANDLE_ERROR if the
 * root is unusable, if the file cannot be created or if the handler throws IOException. Only after
 * those checks does it attach the listener and execute a DefaultDownloadTask.
 */
package com.selrovel.protocol.file.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.doraemon.utils.CommonUtils;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.file.download.impl.DefaultDownloadTask;
import com.selrovel.protocol.file.download.impl.DownloadTask;
import com.selrovel.protocol.file.download.impl.DownloadToFileHandler;
import com.selrovel.protocol.file.utils.FileUtils;
import com.selrovel.protocol.file.utils.OpenFileLog;

import java.io.File;
import java.io.IOException;

/**
 * WriteToFileDownloader下载文件数据，并将文件写入本地硬盘就收数据.<br>
 * 
 */
public class WriteToFileDownloader extends Downloader {

	private File mRootDir;

	/**
	 * Set only by initRootDir, when the chosen root is a directory; being volatile, a download
	 * running on another thread sees the constructor's result.
	 */
	private volatile boolean mInited = false;

	/**
	 * Constructor.
	 *
	 * @param ctx 上下文
	 */
	public WriteToFileDownloader(Context ctx) {
		// A null root makes initRootDir fall back to createRootDir.
		this(ctx, null);
	}

	/**
	 * Constructor.
	 *
	 * @param ctx 上下文
	 * @param rootDir 创建文件下载目录
	 */
	public WriteToFileDownloader(Context ctx, File rootDir) {
		super(ctx);
		mRootDir = initRootDir(rootDir);
	}

	/**
	 * 文件下载启动。
	 *
	 * @param uri
	 *            文件地址
	 * @param listener
	 *            下载回调
	 */
	@Override
	public void download(String uri, DownloadListener listener) {
		// The checks match Downloader's, and only the log tag differs; download(new FileItem(uri),
		// ...) would reach this class's FileItem override through virtual dispatch either way.
		if (TextUtils.isEmpty(uri)) {
			TraceLogger.i("[down] down url is empty");
			OpenFileLog.traceLog("[WriteToFileDownloader] down url is empty");
			if (listener != null) {
				Constants.ErrorCode err = Constants.ErrorCode.PARAMETER_ERROR;
				listener.onException(String.valueOf(err.code()), err.reason());
			}
			return;
		}
		download(new FileItem(uri), listener);
	}

	/**
	 * 文件下载启动。
	 *
	 * @param item
	 *            包含文件地址及其他辅助信息
	 * @param listener
	 *            下载回调
	 */
	@Override
	public void download(FileItem item, DownloadListener listener) {
		if (item == null || TextUtils.isEmpty(item.getUri())) {
			TraceLogger.i("[down] down param err");
			OpenFileLog.traceLog("[WriteToFileDownloader] down param err");
			if (listener != null) {
				Constants.ErrorCode err = Constants.ErrorCode.PARAMETER_ERROR;
				listener.onException(String.valueOf(err.code()), err.reason());
			}
			return;
		}
		// mRootDir can be non-null while mInited is false, for example when a supplied directory
		// could not be created, so both are tested.
		if (!mInited || mRootDir == null) {
			TraceLogger.i("[down] init down dir err");
			OpenFileLog.traceLog("[WriteToFileDownloader] init down dir err");
			if (listener != null) {
				Constants.ErrorCode err = Constants.ErrorCode.FILE_HANDLE_ERROR;
				listener.onException(String.valueOf(err.code()), err.reason());
			}
			return;
		}

		String url = item.getUri();
		// If the time is 12345 and getFileType returns pdf, the first candidate is down12345.pdf;
		// repository 0 means no numeric suffix.
		String downloadPath = "down" + System.currentTimeMillis();
		String downloadType = FileUtils.getFileType(url);
		int repository = 0;
		File downFile = createDownloadFile(mRootDir, downloadPath,
				downloadType, repository);
		if (downFile == null) {
			TraceLogger.i("[down] create down file err");
			OpenFileLog.traceLog("[WriteToFileDownloader] create down file err");
			if (listener != null) {
				Constants.ErrorCode err = Constants.ErrorCode.FILE_HANDLE_ERROR;
				listener.onException("" + err.code(), err.reason());
			}
			return;
		}
		DownloadTask downloadTask;
		try {
			// Building the file handler can throw IOException, which is reported the same way as a
			// failed file creation.
			downloadTask = new DefaultDownloadTask(mContext,
					new DownloadToFileHandler(item, (downFile)));
		} catch (IOException e) {
			TraceLogger.e("[down] down file unaccessible");
			OpenFileLog.outLogError(CommonUtils.getAppendString("[WriteToFileDownloader] down file unaccessible,error=" , e.getLocalizedMessage()));
			if (listener != null) {
				Constants.ErrorCode err = Constants.ErrorCode.FILE_HANDLE_ERROR;
				listener.onException("" + err.code(), err.reason());
			}
			return;
		}
		downloadTask.addListener(listener);
		downloadTask.execute(item);
	}

	/**
	 * Tries downloadPath.type first, then downloadPath-1.type, downloadPath-2.type and so on,
	 * recursing once per existing name. It returns null if createNewFile returns false or throws.
	 */
	private File createDownloadFile(File rootDir, String downloadPath,
			String fileType, int repository) {
		File result = null;
		String fileName = "";
		if (repository > 0) {
			fileName = downloadPath + "-" + repository + "." + fileType;
		} else {
			fileName = downloadPath + "." + fileType;
		}
		File f = new File(rootDir, fileName);
		if (f.exists()) {
			return createDownloadFile(rootDir, downloadPath, fileType,
					repository + 1);
		} else {
			try {
				if (f.createNewFile()) {
					result = f;
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				OpenFileLog.outLogError(CommonUtils.getAppendString("[WriteToFileDownloader] createDownloadFile failed ,error=",e1.getLocalizedMessage()));
			}
		}
		return result;
	}

	private File createRootDir() {
		File dirFile = null;

		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// Resolves to <external storage>/Android/data/<package>/files/download/; it is
				// returned immediately if it already is a directory or mkdirs succeeds.
				String dirPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/"
						+ "Android"
						+ "/"
						+ "data"
						+ "/"
						+ mContext.getPackageName()
						+ "/"
						+ "files"
						+ "/"
						+ "download" + "/";
				dirFile = new File(dirPath);
				if (!(dirFile.isDirectory() || dirFile.mkdirs())) {
					dirFile = null;
				} else {
					return dirFile;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			OpenFileLog.outLogError(CommonUtils.getAppendString("[WriteToFileDownloader] createRootDir  failed,the error=",e.getLocalizedMessage()));
		}

		// Reached when external storage is not mounted, when the external directory could not be
		// made, or after an exception. It uses getFilesDir()/data/download/ and yields null if
		// that cannot be made either.
		String dirPath = mContext.getFilesDir().getPath() + File.separator
				+ "data" + File.separator + "download" + File.separator;
		dirFile = new File(dirPath);
		if (!(dirFile.isDirectory() || dirFile.mkdirs())) {
			dirFile = null;
		}
		return dirFile;
	}

	/**
	 * The result of mkdirs is ignored; isDirectory decides mInited afterwards, so a supplied path
	 * that exists as a plain file leaves mInited false.
	 */
	private File initRootDir(File rootDir) {
		File dirFile = rootDir;
		if (dirFile == null) {
			dirFile = createRootDir();
		} else if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		if (dirFile != null && dirFile.isDirectory()) {
			mInited = true;
		}
		return dirFile;
	}
}
