package com.alibaba.wukong.im.sync;

import android.content.Context;

import com.alibaba.wukong.auth.AuthService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small per-user file log of what sync delivered (message ids pushed, pages loaded, tooLong2
 * resets), for diagnosing sync gaps. The file is opened again for the current user by
 * createFileLogger; it is capped at MAX_FILE_SIZE bytes, after which it starts over. Loaded-page
 * entries are limited to MAX_LOG_NUM per logger.
 */
public class SyncLogger {

    public static final int TYPE_PUSH = 1;
    public static final int TYPE_SYNC = 2;
    public static final int TYPE_LOAD = 3;
    public static final int TYPE_TOO_LONG2 = 4;

    public static final int MAX_LOG_NUM = 20;
    public static final long MAX_FILE_SIZE = 512 * 1024;

    private static final SyncLogger sInstance = new SyncLogger();

    private File mFile;
    private int mLogNum = 0;

    public static SyncLogger getInstance() {
        return sInstance;
    }

    public synchronized void createFileLogger(Context context) {
        mLogNum = 0;
        if (context == null) {
            mFile = null;
            return;
        }
        long openId = 0;
        try {
            openId = AuthService.getInstance().getOpenId();
        } catch (Exception ignore) {
            // auth not ready: log to the device-level file
        }
        final File dir = new File(context.getFilesDir(), "wk_sync_log");
        if (!dir.exists() && !dir.mkdirs()) {
            mFile = null;
            return;
        }
        mFile = new File(dir, "sync_" + openId + ".log");
    }

    /**
     * Counts one more loaded-page entry; false once the limit is reached.
     */
    public synchronized boolean incrementLogNum() {
        if (mLogNum >= MAX_LOG_NUM) {
            return false;
        }
        mLogNum++;
        return true;
    }

    public void markTooLong2() {
        write(TYPE_TOO_LONG2, "tooLong2");
    }

    public synchronized void write(int type, String content) {
        final File file = mFile;
        if (file == null) {
            return;
        }
        final boolean append = !file.exists() || file.length() < MAX_FILE_SIZE;
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, append);
            final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " [" + type + "] " + content + "\n");
        } catch (IOException e) {
            // logging must never break sync
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
