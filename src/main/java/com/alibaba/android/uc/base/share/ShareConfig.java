/*
 * Holds the settings for one share operation: an IShareManager, an only-share flag, a source
 * string and an extra Bundle. Instances come from either the nested Builder or getDefault, because
 * the constructor is private, and no setters exist on the built object. The Builder stores the
 * Bundle reference it is given, so later changes to that Bundle show through getExtra.
 */
package com.alibaba.android.uc.base.share;

import android.os.Bundle;

import com.alibaba.dingtalk.sharebase.IShareManager;

public class ShareConfig {

    public static class Builder {
        private IShareManager shareManager;
        private boolean onlyShare;
        private String source;
        private Bundle extra;

        /**
         * Each call makes a new ShareConfig from the current builder fields, so one builder can
         * produce several configs. Unset fields stay null, and onlyShare stays false.
         */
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

    private IShareManager shareManager;

    private boolean onlyShare;
    private String source;
    private Bundle extra;

    /**
     * Unlike a fresh Builder, which leaves onlyShare false, this preset sets onlyShare to true and
     * leaves the manager, source and extra null.
     */
    public static ShareConfig getDefault() {
        return new ShareConfig(null, true, null, null);
    }

    public Bundle getExtra() {
        return extra;
    }

    public IShareManager getShareManager() {
        return shareManager;
    }

    public String getSource() {
        return source;
    }

    public boolean isOnlyShare() {
        return onlyShare;
    }

    private ShareConfig(IShareManager shareManager, boolean onlyShare, String source, Bundle extra) {
        this.shareManager = shareManager;
        this.onlyShare = onlyShare;
        this.source = source;
        this.extra = extra;
    }
}
