/*
 * Base for download tasks: holds the context, the DownloadHandler that consumes segments and the
 * listeners to notify, and converts a FileItem into the FilePathRequest sent to the server and
 * each DownResponse into a FileSegment. Subclasses implement execute and set mFileItem for the
 * transfer in progress.
 */
package com.selrovel.protocol.file.download.impl;

import android.content.Context;

import com.selrovel.protocol.file.download.Downloader;
import com.selrovel.protocol.file.download.FileItem;
import com.selrovel.protocol.file.download.FileSegment;
import com.selrovel.protocol.file.download.model.DownResponse;
import com.selrovel.protocol.file.download.model.FilePathRequest;
import com.selrovel.protocol.file.utils.AndroidUtils;

import java.util.HashSet;
import java.util.Set;

public abstract class DownloadTask {

    protected static final String DOWNLOAD_URL = "/r/FileDown/get";

    protected Context mContext;

    protected DownloadHandler mDownloadHandler;

    protected FileItem mFileItem;

    /**
     * A HashSet, so adding the same listener twice registers it once and notification order is not
     * defined.
     */
    protected Set<Downloader.DownloadListener> mListeners = new HashSet<Downloader.DownloadListener>();

    public DownloadTask(Context context, DownloadHandler downloadHandler) {
        this.mContext = context;
        this.mDownloadHandler = downloadHandler;
    }

    /**
     * 执行下载
     *
     * @param fileItem
     *            信息
     */
    public abstract void execute(FileItem fileItem);

    /**
     * build request object from file item
     */
    static FilePathRequest buildRequest(FileItem item) {
        // A null item yields a null request.
        if (item == null) {
            return null;
        }
        FilePathRequest req = new FilePathRequest();
        // Copies the path, byte range and auth info; execute then rewrites filePath through
        // parseUri.
        req.filePath = item.getUri();
        req.start = item.getStart();
        req.end = item.getEnd();
        req.authInfos = item.getAuthInfo();

        return req;
    }

    /**
     * 生成下载数据
     *
     * @param down
     *            返回对象
     */
    static FileSegment buildSegment(DownResponse down) {
        if (down == null) {
            return null;
        }
        FileSegment segment = new FileSegment();

        // Boxed response fields go through AndroidUtils.longValue, body is set as the segment data
        // and updateAuthCode is passed along.
        segment.setStart(AndroidUtils.longValue(down.start));
        segment.setEnd(AndroidUtils.longValue(down.end));
        segment.setData(down.body);
        segment.setTotalLength(AndroidUtils.longValue(down.fileLength));
        segment.setRangeLength(AndroidUtils.longValue(down.rangeLength));
        segment.setUpdateAuthCode(down.updateAuthCode);

        return segment;
    }

    /**
     * 添加结果监听
     */
    public void addListener(Downloader.DownloadListener listener) {
        mListeners.add(listener);
    }

    /**
     * 删除结果监听
     */
    public void removeListener(Downloader.DownloadListener listener) {
        mListeners.remove(listener);
    }

}
