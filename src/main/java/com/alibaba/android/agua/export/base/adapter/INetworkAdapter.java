/*
 * Runs memory requests and file downloads, and cancels one request by task ID, or all.
 */
package com.alibaba.android.agua.export.base.adapter;

/**
 * 获取网络请求和下载请求的能力
 */
public interface INetworkAdapter {
    void request(NetworkRequest nRequest);

    void download(DownloadRequest dRequest);

    void cancelAll();

    void cancel(Object requestTaskID);
}
