/*
 * Supplies placeholder identity: device id "0", user id 0, and an empty immutable group list.
 * Callers therefore never get null from groupIds, despite the Nullable annotation.
 */
package com.alibaba.android.agua.base;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.base.adapter.IUserInfoGetter;

import java.util.Collections;
import java.util.List;

public class DefaultUserInfoGetter implements IUserInfoGetter {
    @Override
    public String deviceId() {
        return "0";
    }

    @Override
    public long userId() {
        return 0;
    }

    @Nullable
    @Override
    public List<Long> groupIds() {
        return Collections.emptyList();
    }
}
