/*
 * Adapts the SDK's media-info callback, which reports a URI, a metadata string and a duration.
 * Negative durations become 0, and each outcome is logged. The three values or the error code then
 * reach new_success or new_failure on the main thread.
 */
package com.yunos.tvhelper.youku.dlna.biz.cb;

import com.youku.multiscreen.callback.GetMediaInfoCallback;
import com.yunos.tvhelper.youku.dlna.biz.proj.SDKLogger;

public abstract class DlnaCb_mediaInfo extends DlnaCb implements GetMediaInfoCallback {

    protected DlnaCb_mediaInfo(DlnaCbs cbs) {
        super(cbs);
    }

    public abstract void new_success(String uri, String metadata, long duration);

    public abstract void new_failure(int errorCode);

    @Override
    public void success(String uri, String metadata, long duration) {
        // The value is clamped before logging and posting, so both show the corrected value; for
        // example, -1 becomes 0.
        if (duration < 0) {
            duration = 0;
        }
        SDKLogger.logD("DlnaCb_mediaInfo: success + uri: " + SDKLogger.getString(uri) + uri + " metadata:" +
                SDKLogger.getString(metadata) + " duration:" + duration);
        // The varargs order uri, metadata, duration fixes the args indices 0, 1 and 2 read in
        // onMsg, with the duration boxed as Long.
        threadSwithCall(MSG_WHAT_success, uri, metadata, duration);
    }

    @Override
    public void failure(int errorCode) {
        SDKLogger.logD("DlnaCb_mediaInfo: failure + errorCode: " + errorCode);
        threadSwithCall(MSG_WHAT_failure, errorCode);
    }

    public DlnaCb_mediaInfo run() {
        runImp();
        return this;
    }

    private static final int MSG_WHAT_success = 1;
    private static final int MSG_WHAT_failure = 2;

    @Override
    void onMsg(int what, Object[] args) {
        if (MSG_WHAT_success == what) {
            new_success((String) args[0], (String) args[1], (Long) args[2]);
        } else if (MSG_WHAT_failure == what) {
            new_failure((Integer) args[0]);
        }
    }

    @Override
    void closeObj() {
        super.closeObj();
        cancelCall(MSG_WHAT_success);
        cancelCall(MSG_WHAT_failure);
    }
}
