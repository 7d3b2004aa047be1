package com.alibaba.android.dingtalkim.base.fragments;

import android.view.View;

/**
 * Told when a session list inflates the empty-view layout given to
 * SessionFragment.setEmptyViewResource, so the caller can fill it.
 */
public interface EmptyViewResourceInitListener {
    void onEmptyViewInit(View emptyView);
}
