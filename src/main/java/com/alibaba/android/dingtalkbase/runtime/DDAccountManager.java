package com.alibaba.android.dingtalkbase.runtime;

/**
 * Something that holds per-account state and must drop it when the account goes away (logout).
 */
public interface DDAccountManager {
    void onDestroy();
}
