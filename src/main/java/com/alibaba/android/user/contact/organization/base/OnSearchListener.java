package com.alibaba.android.user.contact.organization.base;

/**
 * A contact page part told when its activity enters or leaves search mode.
 */
public interface OnSearchListener {

    void onSearchModeChanged(boolean isSearchMode);
}
