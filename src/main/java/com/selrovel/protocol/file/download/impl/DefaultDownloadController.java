/*
 * Lets a caller stop one download: cancel stops and releases the connection the task sent its
 * request on, and isCanceled tells the task's reply callback to ignore any later responses. Both
 * methods lock the same instance, so the flag and the teardown are seen together.
 */
package com.selrovel.protocol.file.download.impl;

import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.connection.LWPConnection;
import com.selrovel.protocol.file.download.DownloadController;
import com.selrovel.protocol.file.utils.OpenFileLog;

/**
 * 下载控制
 *
 */
public class DefaultDownloadController implements DownloadController {

    private String mUrl;

    private LWPConnection mConnection;

    /**
     * Set only after the connection is cancelled and released, so a second cancel call does
     * nothing.
     */
    private boolean mCanceled = false;

    public DefaultDownloadController(LWPConnection connection) {
        mConnection = connection;
    }

    @Override
    public synchronized void cancel() {
        if (!mCanceled) {
            TraceLogger.i("[down] down cancel %s", mUrl);
            OpenFileLog.traceLog("[down] down cancel %s", mUrl);
            if (mConnection != null) {
                mConnection.cancel();
                mConnection.release();
            }
            mCanceled = true;
        }
    }

    @Override
    public synchronized boolean isCanceled() {
        return mCanceled;
    }

    void setUrl(String url) {
        mUrl = url;
    }

}
