package cn.veltanix.sign.android.api.exceptions;

import android.os.Environment;

import java.io.File;

/**
 * Where the signing SDK keeps its log: one file on shared storage, which TLogUtils appends to and
 * starts afresh once it passes its size limit.
 */
public final class CrashHandler {

    public static final String LOG_DIR = new File(new File(Environment.getExternalStorageDirectory(),
            "veltanix/sign"), "sdk_log.txt").getPath();

    private CrashHandler() {
    }
}
