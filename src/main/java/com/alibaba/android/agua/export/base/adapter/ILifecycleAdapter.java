/*
 * Single query telling whether the app is in the background.
 */
package com.alibaba.android.agua.export.base.adapter;

/**
 * 用于判断是否为后台
 */
public interface ILifecycleAdapter {
    boolean isBackground();
}
