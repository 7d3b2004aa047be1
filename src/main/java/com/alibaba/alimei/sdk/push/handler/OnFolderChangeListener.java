package com.alibaba.alimei.sdk.push.handler;

import com.alibaba.alimei.sdk.push.data.ChangedFolders;

/**
 * Told when a push reports folders of an account changed on the server.
 */
public interface OnFolderChangeListener {

    void onFolderChanged(String accountName, ChangedFolders folders);
}
