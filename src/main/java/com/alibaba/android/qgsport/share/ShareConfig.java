/*
 * Carries the optional settings for a share panel: which share manager to use, an only-share flag,
 * a source label and extra Bundle entries. The class has no setters, so instances are made either
 * through Builder or through getDefault.
 */
package com.alibaba.android.qgsport.share;

import android.os.Bundle;

import com.alibaba.dingtalk.sharebase.IShareManager;

public class ShareConfig {
    private IShareManager shareManager;

    private boolean onlyShare;

    // 来源 source
    private String source;

    // 额外参数
    private Bundle extra;

    public Bundle getExtra() {
        return extra;
    }

    public IShareManager getShareManager() {
        return shareManager;
    }

    public String getSource() {
        return this.source;
    }

    public boolean isOnlyShare() {
        return onlyShare;
    }

    /**
     * This is the default ShareUtil uses when no config is passed: no share manager (so ShareUtil
     * creates one), onlyShare true, no source and no extras.
     */
    public static ShareConfig getDefault() {
        return new ShareConfig(null, true, null, null);
    }

    private ShareConfig(IShareManager shareManager, boolean onlyShare, String source, Bundle extra) {
        this.shareManager = shareManager;
        this.onlyShare = onlyShare;
        this.source = source;
        this.extra = extra;
    }

    public static class Builder {
        private IShareManager shareManager;
        /**
         * Defaults to false here, unlike getDefault. A built config is therefore not only-share
         * unless setOnlyShare(true) is called.
         */
        private boolean onlyShare;
        private String source;
        private Bundle extra;


        public ShareConfig build() {
            return new ShareConfig(shareManager, onlyShare, source, extra);
        }

        public Builder setExtra(Bundle extra) {
            this.extra = extra;
            return this;
        }

        public Builder setOnlyShare(boolean onlyShare) {
            this.onlyShare = onlyShare;
            return this;
        }

        public Builder setShareManager(IShareManager shareManager) {
            this.shareManager = shareManager;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }
    }
}
