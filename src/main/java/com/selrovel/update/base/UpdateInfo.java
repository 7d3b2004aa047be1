package com.selrovel.update.base;

import java.io.Serializable;

/**
 * A newer version offered by the server: its version name, package url, size and md5, an
 * optional patch, the text shown to the user and how strongly it is pushed (see
 * {@link UpdateEnum}).
 */
public class UpdateInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mVersion;
    public String mApkDLUrl;
    public long mApkSize;
    public String mNewApkMD5;
    public String mPatchDLUrl;
    public long mPatchSize;
    public String mNotifyTip;
    public int mPriority = UpdateEnum.ORDINARY.value();

    /**
     * No version or no package to download.
     */
    public boolean isEmpty() {
        return mVersion == null || mVersion.length() == 0 || mApkDLUrl == null || mApkDLUrl.length() == 0;
    }

    @Override
    public String toString() {
        return "UpdateInfo{version=" + mVersion + ", size=" + mApkSize + ", priority=" + mPriority + "}";
    }
}
