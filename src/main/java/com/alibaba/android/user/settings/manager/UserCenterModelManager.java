/*
 * Lazily creates one shared UserCenterModel and hands it out as a UserCenterBaseModel, using
 * double-checked locking on the class.
 */
package com.alibaba.android.user.settings.manager;

import com.alibaba.android.user.settings.model.UserCenterBaseModel;
import com.alibaba.android.user.settings.model.UserCenterModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserCenterModelManager {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Volatile so a thread passing the unlocked null check sees a fully constructed object; being
     * public, other code may reassign it.
     */
    public static volatile UserCenterBaseModel mUserCenterBaseModel;

    /**
     * Returns the same shared object each call rather than a new one.
     */
    public static UserCenterBaseModel newInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77811")) {
            return (UserCenterBaseModel) change.ipc$dispatch("77811", new Object[0]);
        }
        if (mUserCenterBaseModel == null) {
            synchronized (UserCenterModelManager.class) {
                if (mUserCenterBaseModel == null) {
                    mUserCenterBaseModel = new UserCenterModel();
                }
            }
        }
        return mUserCenterBaseModel;
    }
}
