package com.android.alibaba.ip.common;

/**
 * Outcome of handling a patch file. Codes 0 and 1 are successes (loaded now, or installed and
 * loaded on the next start); any other code is a failure described by {@link #msg} and {@link #t}.
 */
public class PatchResult {

    /** Installed and loaded into the running process. */
    public static final int RES_LOADED = 0;
    /** Installed; it takes effect on the next start. */
    public static final int RES_INSTALLED = 1;
    public static final int RES_FILE_MISSING = -1;
    public static final int RES_MD5_MISMATCH = -2;
    public static final int RES_SIZE_MISMATCH = -3;
    public static final int RES_INSTALL_FAILED = -4;
    public static final int RES_BAD_ARGUMENT = -5;

    public int resCode;
    public String msg;
    public Throwable t;

    public PatchResult() {
    }

    public PatchResult(int resCode, String msg, Throwable t) {
        this.resCode = resCode;
        this.msg = msg;
        this.t = t;
    }

    public boolean isSuccess() {
        return resCode == RES_LOADED || resCode == RES_INSTALLED;
    }

    @Override
    public String toString() {
        return "PatchResult{resCode=" + resCode + ", msg=" + msg + ", t=" + t + "}";
    }
}
