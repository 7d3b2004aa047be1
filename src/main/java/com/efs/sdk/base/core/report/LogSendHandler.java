package com.efs.sdk.base.core.report;

import android.os.Handler;
import android.os.Message;

import com.efs.sdk.base.WPKConfig;
import com.efs.sdk.base.core.config.GlobalState;
import com.efs.sdk.base.core.util.concurrent.BackGroundThreadUtil;
import com.efs.sdk.base.core.util.concurrent.WorkThreadUtil;

/**
 * Sends the cached logs again on message 0 and then every mLogSendIntervalMills, while sending
 * is on.
 */
public class LogSendHandler extends Handler {

    public static final int MSG_SEND = 0;

    private static volatile LogSendHandler instance;

    private LogSendHandler() {
        super(BackGroundThreadUtil.sHandlerThread.getLooper());
    }

    public static LogSendHandler getInstance() {
        if (instance == null) {
            synchronized (LogSendHandler.class) {
                if (instance == null) {
                    instance = new LogSendHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_SEND) {
            return;
        }
        WPKConfig config = GlobalState.config;
        if (config != null && config.mEnableSendLog) {
            WorkThreadUtil.submit(() -> ReportManager.Holder.getInstance().resendCached());
        }
        removeMessages(MSG_SEND);
        sendEmptyMessageDelayed(MSG_SEND, config != null ? config.mLogSendIntervalMills : 10 * 1000);
    }
}
