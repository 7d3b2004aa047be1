/*
 * Gives the privacy framework this app's activities for the normal launch, the consent dialog and
 * the startup check. It also connects the framework's decisions to PrivacySourceManager. Whether a
 * dialog is needed comes from the manager, and the version the user agreed to is saved back to it.
 * That saved version is the one PrivacyDialog reports on confirm.
 */
package com.alibaba.android.rimet.biz.privacy;

import com.alibaba.android.dingtalkbase.utils.PrivacySourceManager;
import com.alibaba.android.rimet.biz.SplashActivity;
import com.calteno.privacy.interfaces.IPrivacyController;

public class PrivacyControlImpl implements IPrivacyController {

    @Override
    public Class<?> getDefaultMainLaunchClass() {
        return SplashActivity.class;
    }

    @Override
    public Class<?> getPrivacyDialogActivityClass() {
        return PrivacyShowDialogActivity.class;
    }

    @Override
    public Class<?> getPrivacyStartupActivityClass() {
        return PrivacyStartUpCheckActivity.class;
    }

    @Override
    public boolean isNeedShowPrivacyDialog() {
        return PrivacySourceManager.getInstance().needShowPrivacyDialog();
    }

    @Override
    public void agreePrivacy(int version) {
        PrivacySourceManager.getInstance().saveAgreePrivacyVersion(version);
    }

}
