/*
 * Forwards every network call to one DownloadManager that it creates and owns. Downloads and plain
 * requests pass straight through, and cancellation works by tag, either for one tag or for all at
 * once.
 */
package com.alibaba.android.agua.base;

import com.alibaba.android.agua.base.download.DownloadManager;
import com.alibaba.android.agua.export.base.adapter.DownloadRequest;
import com.alibaba.android.agua.export.base.adapter.INetworkAdapter;
import com.alibaba.android.agua.export.base.adapter.NetworkRequest;
import com.alibaba.android.agua.util.AssertUtil;

@Deprecated
public class DefaultNetworkAdapter implements INetworkAdapter {

    private DownloadManager downloadManager = new DownloadManager();
    @Override
    public void cancel(Object cancelTag) {
        // The tag must be a String because the manager cancels by String key; the check runs
        // before the cast.
        AssertUtil.mustOk(cancelTag instanceof String);
        downloadManager.cancel((String) cancelTag);
    }

    @Override
    public void cancelAll() {
        downloadManager.cancelAll();
    }

    @Override
    public void download(DownloadRequest downloadRequest) {
        downloadManager.download(downloadRequest);
    }

    @Override
    public void request(NetworkRequest networkRequest) {
        downloadManager.request(networkRequest);
    }

}
