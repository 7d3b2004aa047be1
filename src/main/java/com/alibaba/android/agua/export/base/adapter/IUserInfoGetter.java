/*
 * Supplies device ID, user ID and group IDs; groupIds may return null.
 */
package com.alibaba.android.agua.export.base.adapter;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * 获取用户的信息
 */
public interface IUserInfoGetter {
    String deviceId();

    long userId();

    @Nullable
    List<Long> groupIds();
}
