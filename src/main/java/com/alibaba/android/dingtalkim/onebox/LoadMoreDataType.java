package com.alibaba.android.dingtalkim.onebox;

/**
 * Which end of a one-box list loads more items: pulling down at the top (newer first lists) or
 * pulling up at the bottom.
 */
public enum LoadMoreDataType {
    PULL_FROM_UP,
    PULL_FROM_DOWN
}
