package com.alibaba.android.user.settings.fragment;

import com.alibaba.android.user.settings.base.IUserCenterBaseCallback;

/**
 * The user-center page: shown the data its presenter loaded.
 */
public interface IUserCenterViewListener extends IUserCenterBaseCallback {

    void showSuccessData(Object data);
}
