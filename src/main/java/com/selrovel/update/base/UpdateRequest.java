package com.selrovel.update.base;

/**
 * Asks the server whether a newer version exists. A synchronous request returns the info from
 * {@link #request}; an asynchronous one returns null and reports through the end listener.
 */
public interface UpdateRequest {

    boolean isSynchronized();

    UpdateInfo request(String apkPath, String appId, String currentVersion);

    /**
     * 0 when the user asked for the check, 1 for a background check.
     */
    void setMode(int mode);

    void setRequestEndListener(UpdateRequestEndListener listener);
}
