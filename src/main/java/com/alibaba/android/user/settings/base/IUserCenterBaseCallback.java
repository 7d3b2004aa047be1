package com.alibaba.android.user.settings.base;

/**
 * A page a user-center presenter is attached to.
 */
public interface IUserCenterBaseCallback {
}
