package com.alibaba.android.teleconf.listeners;

/**
 * Told when the list of running video conferences has changed and should be read again.
 */
public interface OnRefreshListListener {

    void onRefreshList();
}
