package com.alibaba.android.ding.utils;

/** How far a ding-data load may go: memory cache only, local database too, or up to the server. */
public enum FetchMaxLevel {
    CACHE, DATABASE, NETWORK
}
