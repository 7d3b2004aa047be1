/*
 * Callbacks for a new score object and for a profile change.
 */
package com.alibaba.android.user.settings.receiver;

public interface IUserCenterUpdateListener {
    public void updateScore(Object object);

    public void updateProfile();
}
