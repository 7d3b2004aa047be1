/*
 * Holds one CDN entry: a version kept as text, a path and an md5, plus public timing fields that
 * callers fill in. isValid requires both the version text and the path to be non-empty.
 */
package com.alibaba.android.agua.model.bean;

import android.text.TextUtils;

import com.calteno.open.foundation.utils.text.StringUtil;

public class AguaCdnInfo {

    public long signCost;
    public long probeTime;
    public long delayRandomTime;
    public long delayTime;
    public long innerStartExecuteTime;

    private final String versionText;
    private final String cdnPath;

    public String md5;

    public AguaCdnInfo(String versionText, String cdnPath, String md5) {
        this.versionText = versionText;
        this.cdnPath = cdnPath;
        this.md5 = md5;
    }

    public String getCdnPath() {
        return cdnPath;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(versionText) && !TextUtils.isEmpty(cdnPath);
    }

    /**
     * Parses versionText on every call, so a caller that needs the number more than once should
     * keep it.
     */
    public long version() {
        return StringUtil.parseLong(versionText);
    }

}
