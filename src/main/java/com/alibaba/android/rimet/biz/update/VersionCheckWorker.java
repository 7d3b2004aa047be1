/*
 * Declares a version check that reports to its callback either an UpdateInfo on success or an
 * integer error code.
 */
package com.alibaba.android.rimet.biz.update;

import com.selrovel.update.base.UpdateInfo;

public interface VersionCheckWorker {

    void upgrade(VersionCheckCallback callback);

    public interface VersionCheckCallback {
        void checkSuccess(UpdateInfo updateInfo);

        void checkFailure(int errorCode);
    }
}
