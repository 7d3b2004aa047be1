/*
 * Connects the permission flow to a concrete step source and the local caches. Source questions
 * (whether access is needed or granted, its status, requesting access) are delegated to
 * mStepSources; when that source is null, each method reports the illegal state through
 * SportMonitor and AssertUtil and falls back to a default answer. The user's dialog choice is read
 * from SportLocalCache under KEY_HAS_REQUEST_PERMISSION, while saveUserPermissed and clearCache
 * write the separate user_permissed entry in the injected cache.
 */
package com.alibaba.android.qgsport.step.permission;

import androidx.annotation.NonNull;

import com.alibaba.android.qgsport.log.SportMonitor;
import com.alibaba.android.qgsport.manager.SportInitDataManager;
import com.alibaba.android.qgsport.step.bean.SdkStatus;
import com.alibaba.android.qgsport.step.strategy.sources.IStepSources;
import com.alibaba.android.qgsport.utils.LogDebugUtils;
import com.alibaba.android.qgsport.utils.cache.ILocalCache;
import com.alibaba.android.qgsport.utils.cache.SportLocalCache;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class SportPermissionImpl extends AbstractSportPermission {

    private final static String KEY_USER_PERMISSED = "user_permissed";

    public SportPermissionImpl(ILocalCache localCache, IStepSources stepSources) {
        super(localCache, stepSources);
    }

    @Override
    public void checkPermission(IStepSources.sdkStatusCallback permissionCallback) {
        if (mStepSources != null) {
            mStepSources.checkPermission(permissionCallback);
        } else {
            SportMonitor.illegal("checkPermission is null", new IllegalStateException());
            AssertUtil.fail("step source is null");
            // The callback is still answered, with DEFAULT, after the failure is reported.
            permissionCallback.sdkStatus(SdkStatus.DEFAULT);
        }
    }

    @Override
    public void clearCache() {
        LogDebugUtils.logFlow("权限 clearCache");
        if (mCache != null) {
            // Overwrites the entry with an empty string rather than removing the key; the next
            // dialog choice writes it again.
            mCache.saveCache(KEY_USER_PERMISSED, "");
        }
    }

    @Override
    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public boolean hasUserPermission() {
        return SportLocalCache.getInstance().containKey(SportLocalCache.KEY_HAS_REQUEST_PERMISSION);
    }

    @Override
    boolean isJoined() {
        return SportInitDataManager.getInstance().getSettingBean().isJoinRanked();
    }

    /**
     * 校验sdk是否获取权限
     */
    @Override
    @Deprecated
    public boolean isPermissed() {
        return isSdkPermissed();
    }

    @Override
    public boolean isSdkPermissed() {
        if (mStepSources != null) {
            LogDebugUtils.logFlow("权限 isSdkPermissed = " + mStepSources.isPermissionAcquired() + " type = " + mStepSources.getSourceType());
            // Sources that need no permission count as granted: with isNeedPermission false this
            // returns true even when isPermissionAcquired is false. A missing source also yields
            // true below.
            return mStepSources.isNeedPermission() ? mStepSources.isPermissionAcquired() : true;
        } else {
            SportMonitor.illegal("isSdkPermissed is null", new IllegalStateException());
            AssertUtil.fail("step source is null");
        }
        return true;
    }

    /**
     * 是否同意过授权弹框
     */
    @Override
    public boolean isUserPermissed() {
        return SportLocalCache.getInstance().getBoolean(SportLocalCache.KEY_HAS_REQUEST_PERMISSION,false);
    }

    @Override
    public boolean isUserRefused() {
        // The key gives three states: absent means never asked, true means agreed, false means
        // refused; this returns true only for the last.
        return hasUserPermission() && !SportLocalCache.getInstance().getBoolean(SportLocalCache.KEY_HAS_REQUEST_PERMISSION, false);
    }

    @Override
    public void jumpSdkPermissedPage() {
        LogDebugUtils.logFlow("权限 jumpSdkPermissedPage");
        if (mStepSources != null) {
            mStepSources.requestPermission();
        } else {
            SportMonitor.illegal("jumpSdkPermissedPage is null", new IllegalStateException());
            AssertUtil.fail("step source is null");
        }

    }

    @Override
    void saveUserPermissed(boolean allow) {
        if (mCache == null) {
            return;
        }
        if (allow) {
            // Stores "0" on consent and "3" on refusal, the same values as PERMISSIONED and
            // PERMISSIONED_REFUSE.
            mCache.saveCache(KEY_USER_PERMISSED, String.valueOf(0));
        } else {
            mCache.saveCache(KEY_USER_PERMISSED, String.valueOf(3));
        }
    }

    @NonNull
    @Override
    public SdkStatus sdkStatus() {
        if (mStepSources != null) {
            return mStepSources.sdkStatus();
        } else {
            SportMonitor.illegal("sdkStatus is null", new IllegalStateException());
            AssertUtil.fail("step source is null");
        }
        return SdkStatus.DEFAULT;
    }
}
