package com.alibaba.selrovel.tide.share.business;

import java.util.List;

/**
 * One share channel (WeChat, Weibo, copy link...). Subclasses send a {@link ShareInfo}.
 */
public abstract class BaseShareUnit {

    private final ShareUnitInfo mShareUnitInfo;

    public BaseShareUnit(ShareUnitInfo shareUnitInfo) {
        this.mShareUnitInfo = shareUnitInfo;
    }

    public ShareUnitInfo getmShareUnitInfo() {
        return mShareUnitInfo;
    }

    public abstract void share(ShareInfo shareInfo);

    /**
     * Frees what the last share held (listeners, pictures).
     */
    public void clean() {
    }

    /**
     * Whether the channel can share now: its app (package) is among the installed ones, or it
     * needs no app.
     */
    public boolean isSupportShare(List<String> installedPackages) {
        String pkg = mShareUnitInfo == null ? null : mShareUnitInfo.getPakName();
        if (pkg == null || pkg.length() == 0) {
            return true;
        }
        return installedPackages != null && installedPackages.contains(pkg);
    }
}
