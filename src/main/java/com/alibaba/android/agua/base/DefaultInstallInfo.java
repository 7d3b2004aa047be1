/*
 * Reports whether the app is a fresh install or a replacement install by asking VersionUtil for
 * each answer.
 */
package com.alibaba.android.agua.base;

import com.alibaba.android.agua.export.base.adapter.IInstallInfo;
import com.calteno.open.foundation.utils.system.VersionUtil;

public class DefaultInstallInfo implements IInstallInfo {
    @Override
    public boolean isNewInstall() {
        return VersionUtil.isNewInstall();
    }

    @Override
    public boolean isReplaceInstall() {
        return VersionUtil.isReplaceInstall();
    }
}
